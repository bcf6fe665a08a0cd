/*
 * Robolectric tests that start the tab host through Host and switch to a list tab. Each test waits
 * until the list has settled, meaning scrollable is 1 and loadmore is false, then checks the rows.
 * It then narrows them with the letter strip or with a typed search sent by IME_ACTION_SEARCH.
 * Finally it taps a row and launches the detail activity whose start the tap recorded. Parties and
 * Leaders are read from their static party_reference and leader_reference after the tab switch,
 * and the Reviews lists from the group's shown child; titles and letter are shared with MoreTest
 * and RulesTest.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Parties, Leaders and Reviews tabs: paged lists with letter and typed filters, and details. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/** The titles of the rows that a list shows, footer aside. */
	static List<String> titles(ListAdapter adapter) {
		// Only positions whose item is an Integer count as rows; any other item is skipped, so the
		// result holds row titles alone.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Integer) {
				// A fresh view is built for each position, with no convertView to reuse, so the
				// title read here belongs to position i.
				View row = adapter.getView(i, null, null);
				out.add(((TextView) row.findViewById(R.id.title_txt)).getText().toString());
			}
		}
		return out;
	}

	/**
	 * Clicks a letter's button in alphabetical_layout, taking one child per letter in order from
	 * A: "G" gives child 6 and "Z" child 25. The letter must be an upper-case A to Z.
	 */
	static void letter(ActivityGroup group, String letter) {
		LinearLayout letters = (LinearLayout) group.findViewById(R.id.alphabetical_layout);
		letters.getChildAt(letter.charAt(0) - 'A').performClick();
	}

	@Test
	public void partiesPageFilterAndOpenTheirDetail() throws Exception {
		Main_TabActivity main = Host.start();
		Host.tab(main, 1);
		final Party_TabActivity parties = Party_TabActivity.party_reference;
		Host.waitFor(() -> parties.scrollable == 1 && !parties.loadmore);
		assertEquals("Political Parties", Host.text(main, R.id.nav_title_txt));
		assertEquals(4, titles(parties.mlist.getAdapter()).size());
		// No footer is left once the last page has been fetched.
		assertEquals(0, parties.mlist.getFooterViewsCount());

		letter(parties, "G");
		// The size check matters because the list has already settled before the click; without it
		// the wait could end before the filtered reply arrives.
		Host.waitFor(() -> parties.scrollable == 1 && !parties.loadmore && Party_TabActivity.party_List.size() == 1);
		assertEquals(List.of("Green Alliance"), titles(parties.mlist.getAdapter()));

		Host.type(parties, R.id.search_edit, "Nat");
		// Typing alone filters only the loaded rows; the search action asks for a new list.
		parties.search_et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The first name is checked because the letter filter's state also has one row, and the
		// wait must outlast that state.
		Host.waitFor(() -> parties.scrollable == 1 && !parties.loadmore
				&& Party_TabActivity.party_List.get(0).getName().equals("National Union"));
		parties.mlist.performItemClick(null, 0, 0);
		// The tap records a started intent; Host.started reads it and Host.launch builds that
		// activity.
		List_Detail_Activity detail = Host.launch(Host.started());
		// The exact order of every text in the detail's content view, labels and values alike.
		assertEquals(List.of("Party Detail", "National Union", "President : ", "Uma Joshi",
				"Members in Parliament : ", "41", "27", "3", "0", "National Union was founded to serve the people."),
				Host.texts(detail.findViewById(android.R.id.content)));
	}

	@Test
	public void leadersPageFilterAndOpenTheirDetail() throws Exception {
		Main_TabActivity main = Host.start();
		Host.tab(main, 2);
		final Leaders_TabActivity leaders = Leaders_TabActivity.leader_reference;
		Host.waitFor(() -> leaders.scrollable == 1 && !leaders.loadmore);
		// Ten rows come first, the other two with the next page, fetched at once.
		assertEquals(12, titles(leaders.mlist.getAdapter()).size());
		assertEquals(0, leaders.mlist.getFooterViewsCount());

		letter(leaders, "A");
		Host.waitFor(() -> leaders.scrollable == 1 && !leaders.loadmore);
		assertEquals(List.of("Anil Mehra", "Asha Varma"), titles(leaders.mlist.getAdapter()));

		Host.type(leaders, R.id.search_edit, "Kav");
		leaders.search_et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor(() -> leaders.scrollable == 1 && !leaders.loadmore && Leaders_TabActivity.leader_List.size() == 1);
		assertEquals(List.of("Kavya Reddy"), titles(leaders.mlist.getAdapter()));
		leaders.mlist.performItemClick(null, 0, 0);
		List_Detail_Activity detail = Host.launch(Host.started());
		assertTrue(Host.texts(detail.findViewById(android.R.id.content)).containsAll(
				List.of("Kavya Reddy", "National Union", "Bihar", "Kavya Reddy works for National Union in Bihar.")));
	}

	@Test
	public void reviewsListMembersOfBothHousesAndOpenTheirDetail() throws Exception {
		Main_TabActivity main = Host.start();
		// Tab 3 returns the Reviews group; the house buttons push a list into it, which Host.shown
		// returns.
		ActivityGroup reviews = Host.tab(main, 3);
		Host.click(reviews, R.id.loksabha_btn);
		final Review_ListActivity lok = Host.shown(reviews);
		Host.waitFor(() -> lok.scrollable == 1 && !lok.loadmore);
		assertEquals("Lok Sabha Members", Host.text(main, R.id.nav_title_txt));
		assertEquals(List.of("Vikram Sood", "Aarti Bhatt", "Rohit Saini", "Meera Shah"), titles(lok.mlist.getAdapter()));
		// Loaded once: the first page, then the empty next page, each moving the offset by ten.
		assertEquals(20, lok.curr_off);
		// Position 1 is the second row, Aarti Bhatt.
		lok.mlist.performItemClick(null, 1, 1);
		List_Detail_Activity detail = Host.launch(Host.started());
		assertTrue(Host.texts(detail.findViewById(android.R.id.content)).containsAll(
				List.of("Member Detail", "Aarti Bhatt", "People's Front", "Amritsar", "Aarti Bhatt represents Amritsar.")));

		// The bar's left button takes the group back to the house chooser, whose title is Reviews.
		Host.click(main, R.id.left_btn);
		assertEquals("Reviews", Host.text(main, R.id.nav_title_txt));
		Host.click(reviews, R.id.rajyasabha_btn);
		final Review_ListActivity rajya = Host.shown(reviews);
		Host.waitFor(() -> rajya.scrollable == 1 && !rajya.loadmore);
		assertEquals("Rajya Sabha Members", Host.text(main, R.id.nav_title_txt));
		assertEquals(List.of("Neha Arora", "Sameer Khan", "Pooja Mishra"), titles(rajya.mlist.getAdapter()));
	}
}
