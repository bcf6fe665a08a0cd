/*
 * Robolectric tests of edge and failure paths. They cover filters with no match, requests that
 * cannot connect, replies that are not JSON, a device with no network and forms with empty or bad
 * fields. They also check the bar buttons across tabs, and which row a tap opens after a filter
 * followed by a pause and resume. Failures come from reassigning the static API fields of
 * Constants after Host.backend(), before the screens that use them are built. ShadowToast.reset
 * between steps keeps an earlier toast from satisfying the next wait, and filterComeBackAndOpen
 * holds the steps shared by three lists.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Base for the API fields that the tests expect to fail to connect; the API name follows it as
	 * the query value, as in CLOSED plus "party_list".
	 */
	static final String CLOSED = "http://127.0.0.1:1/?api=";

	@Test
	public void filtersWithNoMatchShowNoResultAndTypingFiltersTheLoadedRows() throws Exception {
		Main_TabActivity main = Host.start();
		Host.tab(main, 1);
		final Party_TabActivity parties = Party_TabActivity.party_reference;
		Host.waitFor(() -> parties.scrollable == 1 && !parties.loadmore);
		// A letter with no match shows the no-result text and hides the list.
		ListsTest.letter(parties, "Z");
		Host.waitFor(() -> parties.no_rslt_txt.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, parties.mlist.getVisibility());

		Host.tab(main, 2);
		final Leaders_TabActivity leaders = Leaders_TabActivity.leader_reference;
		Host.waitFor(() -> leaders.scrollable == 1 && !leaders.loadmore);
		// Typing filters what is loaded: a name matches at its start or at the start of a word.
		Host.type(leaders, R.id.search_edit, "re");
		// "re" matches Kavya Reddy at the start of the word Reddy.
		assertEquals(List.of("Kavya Reddy"), ListsTest.titles(leaders.mlist.getAdapter()));
		Host.type(leaders, R.id.search_edit, "xyz");
		// A typed filter with no match shows the no-result text too.
		assertEquals(View.VISIBLE, leaders.no_rslt_txt.getVisibility());
	}

	@Test
	public void failedRequestsSayNetworkFailure() throws Exception {
		Host.backend();
		// Set before the start, so the party tab's first load fails.
		Constants.PartyList_Api = CLOSED + "party_list";
		Constants.Login_Api = CLOSED + "login";
		Main_TabActivity main = Host.start();
		Host.tab(main, 1);
		Host.waitFor(() -> Host.toast().equals(Constants.NETWORK_ERROR));
		assertTrue(Party_TabActivity.party_List.isEmpty());
		// Clears the toast so that the login wait cannot pass on the party list's toast.
		ShadowToast.reset();

		final Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		Host.type(login, R.id.username_et, "asha");
		Host.type(login, R.id.password_et, "secret1");
		Host.click(login, R.id.login_btn);
		Host.waitFor(() -> Host.toast().equals(Constants.NETWORK_ERROR) && !login.isFinishing());
		// The failed login must leave the user logged out.
		assertFalse(new AppPreferences(login).get_isLogin());

		// The party list is restored so that fill can wait for its five entries; only the
		// registration request fails.
		Constants.PartyList_Api = Constants.Api_Url + "party_list";
		Constants.LocalLeader_Register_Api = CLOSED + "add_local_leader";
		LocalLeader_Register form = Robolectric.buildActivity(LocalLeader_Register.class).setup().get();
		MoreTest.fill(form, "Omkar Patil");
		Host.click(form, R.id.right_btn);
		// For the same kind of failure this form reports NO_NETWORK, not NETWORK_ERROR.
		Host.waitFor(() -> Host.toast().equals(Constants.NO_NETWORK));
	}

	@Test
	public void repliesThatCannotBeReadAreFailuresNotSuccesses() throws Exception {
		Host.backend();
		// The stand-in's photo: a reply, but no JSON.
		String photo = System.getProperty("backend.url") + "/images/photo.png?api=";
		// These four requests each get a reply that is not JSON.
		Constants.Registration_Api = photo;
		Constants.ForgetPwrd_Api = photo;
		Constants.Feedback_Api = photo;
		Constants.Dis_Like_Api = photo;

		final Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
		AccountTest.fill(register, "ravik");
		Host.click(register, R.id.register_btn);
		// A reply that cannot be parsed counts as SomeProblem: the form stays open and no login is
		// saved.
		Host.waitFor(() -> Host.toast().equals(Constants.SomeProblem));
		assertFalse(register.isFinishing());
		assertFalse(new AppPreferences(register).get_isLogin());
		ShadowToast.reset();

		final ForgetPasswrd_Activity forgot = Robolectric.buildActivity(ForgetPasswrd_Activity.class).setup().get();
		Host.type(forgot, R.id.username_frgt, "asha");
		Host.click(forgot, R.id.submit_btn);
		Host.waitFor(() -> Host.toast().equals(Constants.SomeProblem));
		assertFalse(forgot.isFinishing());

		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		Host.type(feedback, R.id.name_et, "Asha");
		Host.type(feedback, R.id.email_et, "asha@mail.example");
		Host.type(feedback, R.id.comment_et, "More events, please");
		((Spinner) feedback.findViewById(R.id.occupation_sp)).setSelection(1);
		Host.click(feedback, R.id.right_btn);
		// Feedback shows the failure in a dialog; Host.answer returns its message and presses the
		// positive button.
		assertEquals(Constants.SomeProblem, Host.answer(DialogInterface.BUTTON_POSITIVE));

		final List_Detail_Activity detail = DetailTest.firstLeader();
		// Saved as logged in before the like is tapped.
		new AppPreferences(detail).save_isLogin(true);
		Host.click(detail, R.id.detail_like_btn);
		// Confirms the like in its dialog.
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> Host.toast().equals(Constants.SomeProblem));
		// After the failed like, both counts keep their loaded values of 10 and 0.
		assertEquals("10", Host.text(detail, R.id.detail_like_val));
		assertEquals("0", Host.text(detail, R.id.detail_unlike_val));
	}

	@Test
	public void withoutANetworkNothingIsSent() throws Exception {
		Host.backend();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A tablet with wifi only, and the wifi off.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Main_TabActivity main = Host.start();
		Host.tab(main, 2);
		// The toast is read at once, with no wait: the tab switch shows it without a reply, and
		// the list stays empty.
		assertEquals(Constants.NETWORK_ERROR, Host.toast());
		assertTrue(Leaders_TabActivity.leader_List.isEmpty());

		// On the home tab the left button opens Feedback.
		Host.click(main, R.id.left_btn);
		Feedback feedback = Host.launch(Host.started());
		Host.click(feedback, R.id.right_btn);
		// Nothing was typed, yet the dialog says NO_NETWORK, so the network is checked before the
		// fields.
		assertEquals(Constants.NO_NETWORK, Host.answer(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void formsRefuseEmptyFieldsAndTheServerRefusesIncompleteFeedback() throws Exception {
		Host.backend();
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		Host.type(login, R.id.username_et, "asha");
		// With no password, login stops at the toast.
		Host.click(login, R.id.login_btn);
		assertEquals("Please fill all fields.", Host.toast());

		Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
		Host.click(register, R.id.register_btn);
		assertEquals("Please fill all fields.", Host.toast());
		Host.type(register, R.id.name_et, "A B");
		Host.type(register, R.id.email_et, "ab@mail.example");
		// All five fields are filled, but a username containing a space is refused.
		Host.type(register, R.id.user_name_et, "a b");
		Host.type(register, R.id.pass_wrd_et, "pw");
		Host.type(register, R.id.location_et, "Goa");
		Host.click(register, R.id.register_btn);
		assertEquals("Please provide valid username", Host.toast());

		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		// An occupation is chosen but the name and email are missing, so the refusal arrives as
		// the dialog message.
		Host.type(feedback, R.id.comment_et, "No name given");
		((Spinner) feedback.findViewById(R.id.occupation_sp)).setSelection(1);
		Host.click(feedback, R.id.right_btn);
		assertEquals("Name, email and comment are required", Host.answer(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void homeTakesTheBarBackFromOtherTabsAndLoggedOutUsersMustLoginToComment() throws Exception {
		Main_TabActivity main = Host.start();
		ActivityGroup more = Host.tab(main, 4);
		Host.click(more, R.id.localleader_btn);
		Button right = (Button) main.findViewById(R.id.right_btn);
		// The local leaders screen labels the bar's right button Register.
		assertEquals("Register", right.getText().toString());
		Host.tab(main, 0);
		// Going back to the home tab clears that label.
		assertEquals("", right.getText().toString());
		Host.click(main, R.id.left_btn);
		assertEquals(Feedback.class.getName(), Host.started().getComponent().getClassName());

		Host.tab(main, 2);
		// Waits only for the first page before tapping row 0.
		Host.waitFor(() -> Leaders_TabActivity.leader_reference.scrollable == 1);
		Leaders_TabActivity.leader_reference.mlist.performItemClick(null, 0, 0);
		List_Detail_Activity detail = Host.launch(Host.started());
		Host.click(detail, R.id.detail_comment_btn);
		CommentsActivity comments = Host.launch(Host.started());
		Host.click(comments, R.id.right_btn);
		// While logged out, commenting asks the user to log in, and the positive answer opens the
		// login screen.
		assertEquals("You must login first !.Do you want to login ?", Host.answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Login_Activity.class.getName(), Host.started().getComponent().getClassName());
	}

	/**
	 * Once the screen has loaded, filters it by typing, opens the first row's detail and comes back
	 * as a device does (the window pauses, then resumes), waits for the reload, then taps the given
	 * row and returns the title of the detail that opens.
	 */
	static String filterComeBackAndOpen(Main_TabActivity main, Activity screen, ListView list,
			BooleanSupplier loaded, String filter, int row) throws Exception {
		// Waits for the screen's first load before typing.
		Host.waitFor(loaded);
		Host.type(screen, R.id.search_edit, filter);
		list.performItemClick(null, 0, 0);
		// The first detail's start is only read; it is never launched.
		Host.started();
		// Pausing and resuming main makes the screen reload its list, which loaded then waits for.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		Host.waitFor(loaded);
		// This tap comes after the reload, so the title returned names the row at that position in
		// the reloaded list.
		list.performItemClick(null, row, row);
		return Host.text(Host.launch(Host.started()), R.id.title_txt);
	}

	@Test
	public void afterATypedFilterAndADetailTheTappedRowOpensItsOwnDetail() throws Exception {
		Main_TabActivity main = Host.start();
		Host.tab(main, 1);
		final Party_TabActivity parties = Party_TabActivity.party_reference;
		// Row 2 of the reloaded party list must open its own detail, Green Alliance.
		assertEquals("Green Alliance", filterComeBackAndOpen(main, parties, parties.mlist,
				() -> parties.scrollable == 1 && !parties.loadmore, "fr", 2));

		ActivityGroup reviews = Host.tab(main, 3);
		Host.click(reviews, R.id.loksabha_btn);
		final Review_ListActivity lok = Host.shown(reviews);
		// Vikram Sood is the first Lok Sabha row when unfiltered, so after the reload row 0 no
		// longer follows the "Meer" filter.
		assertEquals("Vikram Sood", filterComeBackAndOpen(main, lok, lok.mlist,
				() -> lok.scrollable == 1 && !lok.loadmore, "Meer", 0));

		ActivityGroup more = Host.tab(main, 4);
		Host.click(more, R.id.localleader_btn);
		final LocalLeader_ListActivity locals = Host.shown(more);
		// Here the typed filter stays in force over the reloaded list.
		assertEquals("Nisha Kapoor", filterComeBackAndOpen(main, locals, locals.mlist,
				() -> locals.scrollable == 1 && !locals.loadmore, "Nis", 0));
		// The reloaded local list holds the one matching row alone, which is why row 0 opened
		// Nisha Kapoor.
		assertEquals(List.of("Nisha Kapoor"), ListsTest.titles(locals.mlist.getAdapter()));
	}
}
