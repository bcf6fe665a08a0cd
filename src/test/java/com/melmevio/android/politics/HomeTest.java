/*
 * Tests the home tab: the first screen after start, the party events list with its city search and
 * event detail, the bug report from the title bar, and sharing from a leader's detail. Each test
 * starts the app through Host.start and reaches the embedded screens through
 * Home_TabActivity.home_reference or the tab the Host helper returns.
 */
package com.melmevio.android.politics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab: the start, party events, share and report a bug. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startOpensOnHomeWithTheAppName() throws Exception {
		Main_TabActivity main = Host.start();

		// The app opens on tab 0, Home.
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals("KYL", Host.text(main, R.id.nav_title_txt));
		assertTrue(Host.texts(main.getWindow().getDecorView()).containsAll(
				asList("Party Events", "Home", "Parties", "Leaders", "Reviews", "More")));
	}

	@Test
	public void eventsListNarrowByCityAndOpenTheirDetail() throws Exception {
		Main_TabActivity main = Host.start();
		Home_TabActivity home = Home_TabActivity.home_reference;
		// Back with only the home view keeps it, so a later back returns there.
		home.back();
		Host.click(home, R.id.events_btn);
		final Event_ListActivity events = Host.shown(home);
		Host.waitFor(() -> events.scrollable == 1);
		assertEquals("Party Events", Host.text(main, R.id.nav_title_txt));
		// The footer rows are subtracted, so the count covers only the six events.
		assertEquals(6, events.mlist.getAdapter().getCount() - events.mlist.getFooterViewsCount());
		View row = events.mlist.getAdapter().getView(1, null, events.mlist);
		assertEquals("2027-01-12", ((TextView) row.findViewById(R.id.list_date_val)).getText().toString());
		// The second row shows its date and time in separate fields, the time in a 12-hour form.
		assertEquals("04:30 PM", ((TextView) row.findViewById(R.id.list_time_val)).getText().toString());

		// A city with no events shows no result, not the rows that typing had narrowed to.
		Host.type(events, R.id.search_edit, "Diu");
		// Typing alone does not filter; the list stays visible until the search action runs.
		assertEquals(View.VISIBLE, events.mlist.getVisibility());
		events.search_et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor(() -> events.no_rslt_txt.getVisibility() == View.VISIBLE);
		// With no match the list is hidden and the no-result text shown, rather than leaving
		// earlier rows on screen.
		assertEquals(View.GONE, events.mlist.getVisibility());
		// The typed city goes to the server whole, "&" and all.
		Host.type(events, R.id.search_edit, "Daman & Diu");
		events.search_et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor(() -> events.scrollable == 1 && Event_ListActivity.event_List.size() > 0);
		assertEquals(1, Event_ListActivity.event_List.size());

		Host.type(events, R.id.search_edit, "Koz");
		events.search_et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor(() -> events.scrollable == 1 && Event_ListActivity.event_List.size() == 1);
		// The search narrowed the list to one event, so its first row is the Kozhikode road show.
		events.mlist.performItemClick(null, 0, 0);
		EventList_Detail_Activity detail = Host.launch(Host.started());

		assertEquals(asList("Event Detail", "Road show", "Kozhikode", "2027-01-20", "09:00 AM",
				"Road show in Kozhikode."), Host.texts(detail.getWindow().getDecorView()));

		home.back();
		// Back from the events list shows the home menu with the events button again.
		assertTrue(home.findViewById(R.id.events_btn).isShown());
	}

	@Test
	public void shareFromADetailAndReportABugFromHome() throws Exception {
		Main_TabActivity main = Host.start();
		Host.click(main, R.id.right_btn);
		// The home tab's right button opens a chooser wrapping a mailto intent to
		// Constants.buglink.
		Intent bug = Host.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, bug.getAction());
		assertEquals("bug@support.example", bug.getData().getSchemeSpecificPart());

		ActivityGroup leaders = Host.tab(main, 2);
		Host.waitFor(() -> Leaders_TabActivity.leader_List.size() > 0);
		((ListView) leaders.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
		List_Detail_Activity detail = Host.launch(Host.started());
		Host.click(detail, R.id.right_btn);
		Intent share = Host.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The detail screen's right button shares text that includes the app's tagline.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Know your leaders"));
	}
}
