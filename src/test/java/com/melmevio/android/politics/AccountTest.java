/*
 * Drives the account screens under Robolectric against the server that Host.backend starts:
 * logging in, registering, the forgotten-password screen and the feedback form. Each test types
 * into views and clicks through the Host helpers, then waits on the main looper for the toast,
 * dialog or finishing that shows the server's answer. The tests rely on the server already knowing
 * the user "asha" with password "secret1", and "ravi" as a taken username.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login, registration, the forgotten password and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Opens the login screen directly, not through the tabs, with the server already running.
	 */
	static Login_Activity login() throws Exception {
		Host.backend();
		return Robolectric.buildActivity(Login_Activity.class).setup().get();
	}

	@Test
	public void loginRefusesAWrongPasswordAndKeepsTheUser() throws Exception {
		final Login_Activity login = login();
		Host.type(login, R.id.username_et, "asha");
		Host.type(login, R.id.password_et, "wrong");
		Host.click(login, R.id.login_btn);
		// The wrong password gets the Invalid_login toast, and the screen stays open for another
		// try.
		Host.waitFor(() -> Host.toast().equals(Constants.Invalid_login));
		assertFalse(login.isFinishing());

		// Only the password changes; the username field still holds "asha" from the first attempt.
		Host.type(login, R.id.password_et, "secret1");
		Host.click(login, R.id.login_btn);
		Host.waitFor(login::isFinishing);
		// A successful login both finishes the screen and stores the flag and the typed name.
		assertTrue(new AppPreferences(login).get_isLogin());
		assertEquals("asha", new AppPreferences(login).getUserName());
	}

	/** Fills the registration form for Ravi Kumar under the given username. */
	static void fill(Register_Activity register, String username) {
		Host.type(register, R.id.name_et, "Ravi Kumar");
		Host.type(register, R.id.email_et, "rk@mail.example");
		// The username is the one field the registration test varies, so the others keep these
		// values across its retry.
		Host.type(register, R.id.user_name_et, username);
		Host.type(register, R.id.pass_wrd_et, "pass");
		Host.type(register, R.id.location_et, "Goa");
	}

	@Test
	public void registrationRefusesATakenUsernameThenLogsTheNewUserIn() throws Exception {
		Login_Activity login = login();
		Host.click(login, R.id.register_btn);
		final Register_Activity register = Host.launch(Host.started());
		fill(register, "ravi");
		Host.click(register, R.id.register_btn);
		// The first attempt uses a username the server already has, so registration is refused
		// with a toast naming it.
		Host.waitFor(() -> Host.toast().equals("Username ravi is already taken"));

		Host.type(register, R.id.user_name_et, "ravik");
		Host.click(register, R.id.register_btn);
		Host.waitFor(register::isFinishing);
		// A successful registration also closes the login screen that opened it, which it reaches
		// through Login_Activity.getActivity.
		assertTrue(login.isFinishing());
		assertEquals("ravik", new AppPreferences(login).getUserName());
		// A fresh login with the new name and the password "pass" shows the server kept the new
		// account.
		Login_Activity again = login();
		Host.type(again, R.id.username_et, "ravik");
		Host.type(again, R.id.password_et, "pass");
		Host.click(again, R.id.login_btn);
		Host.waitFor(again::isFinishing);
	}

	@Test
	public void forgottenPasswordAnswersKnownUsersOnly() throws Exception {
		Login_Activity login = login();
		Host.click(login, R.id.frgot_paswrd_imgbtn);
		final ForgetPasswrd_Activity forgot = Host.launch(Host.started());
		Host.click(forgot, R.id.submit_btn);
		// Checked without waiting, so the empty-username check happens on the click itself, before
		// any request.
		assertEquals("Please provide username !", Host.toast());
		Host.type(forgot, R.id.username_frgt, "nobody");
		Host.click(forgot, R.id.submit_btn);
		Host.waitFor(() -> Host.toast().equals("No user nobody"));
		// An unknown user gets a toast and the screen stays open.
		assertFalse(forgot.isFinishing());

		Host.type(forgot, R.id.username_frgt, "asha");
		Host.click(forgot, R.id.submit_btn);
		Host.waitFor(forgot::isFinishing);
		// A known user closes the screen, and the toast names the address the password went to.
		assertEquals("Your password was sent to asha@mail.example", Host.toast());
	}

	@Test
	public void feedbackSendsTheTickedAnswersAndClearsTheForm() throws Exception {
		Main_TabActivity main = Host.start();
		// On the home tab the bar's left button opens the feedback form.
		Host.click(main, R.id.left_btn);
		final Feedback feedback = Host.launch(Host.started());
		Host.type(feedback, R.id.name_et, "Asha");
		Host.type(feedback, R.id.email_et, "asha@mail.example");
		Host.type(feedback, R.id.comment_et, "More events, please");
		((CheckBox) feedback.findViewById(R.id.frnd_chk)).setChecked(true);
		((CheckBox) feedback.findViewById(R.id.google_chk)).setChecked(true);
		Host.click(feedback, R.id.right_btn);
		assertEquals("Occupation is mandatory", Host.answer(DialogInterface.BUTTON_POSITIVE));
		// The missing occupation is reported in a dialog, and the server has no "feedback" entry,
		// so nothing was sent.
		assertFalse(Host.server.data.has("feedback"));

		((Spinner) feedback.findViewById(R.id.occupation_sp)).setSelection(1);
		Host.click(feedback, R.id.right_btn);
		Host.waitFor(() -> ((TextView) feedback.findViewById(R.id.name_et)).getText().length() == 0);
		assertEquals("Your form is successfully submitted", Host.answer(DialogInterface.BUTTON_POSITIVE));
		assertFalse(((CheckBox) feedback.findViewById(R.id.google_chk)).isChecked());
		JSONArray sent = Host.server.data.getJSONArray("feedback");
		JSONObject last = sent.getJSONObject(sent.length() - 1);
		assertEquals("Student", last.getString("occupation"));
		// The two ticked boxes reach the server as one string joined with a comma and space, in
		// the order Friend then Google.
		assertEquals("Friend, Google", last.getString("hear"));

		Host.click(feedback, R.id.left_btn);
		// Leaving feedback stores 4, the More tab in Main_TabActivity's tab order, and the
		// restarted tab screen opens on it.
		assertEquals(4, new AppPreferences(feedback).getcurrenttab());
		Main_TabActivity back = Host.launch(Host.started());
		assertEquals(4, back.getTabHost().getCurrentTab());
	}
}
