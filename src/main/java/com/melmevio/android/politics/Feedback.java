/*
 * Collects a feedback form (name, email, mobile, comment, an occupation from a spinner and four
 * "how did you hear" checkboxes) and posts it as form fields to Constants.Feedback_Api on a
 * background task. onCreate sets up the shared title bar. Its left button stores tab 4 in
 * AppPreferences and returns to Main_TabActivity. Its right button, relabelled Submit, starts
 * FeedbackAsync only when Constants.isNetworkAvailable reports a connection. The task stores the
 * outcome in fields, and onPostExecute reads them to pick a toast or dialog; after a success it
 * also clears the form. The hardware back key takes the same route as the left button.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Feedback extends Activity {
	EditText name_et, email_et, mobile_et, comment_et;
	/**
	 * Static, so it is shared by every instance and every task. Each run of doInBackground assigns
	 * it on every path before returning: "false" for the placeholder occupation, the server's
	 * value, or "true" when the reply cannot be read. That means onPostExecute reads this run's
	 * value.
	 */
	public static String error;
	Button submit_btn, back_btn, btnSubmit;
	CheckBox chkFacebook, chkFriend, chkGoogle, chkOther;
	String occupation;
	Spinner occupation_spin;
	Context contxt;
	TextView nav_title_txt;
	private Tracker myTracker;
	private GoogleAnalytics myInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
		contxt = this;
		// ---------- Initializing Google Analytics Tracker --------//
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		// Each opening of this screen is logged as one view named Feedback_screen.
		myTracker.sendView("Feedback_screen");

		back_btn = (Button) findViewById(R.id.left_btn);
		submit_btn = (Button) findViewById(R.id.right_btn);
		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);

		back_btn.setVisibility(View.VISIBLE);
		// left_btn and right_btn are the title bar's buttons; here the right one is restyled as
		// the Submit button, and onDestroy undoes this.
		submit_btn.setBackgroundResource(R.drawable.custm_submit_btn);
		submit_btn.setText("Submit");
		submit_btn.setVisibility(View.VISIBLE);
		nav_title_txt.setText("Feedback");

		chkFacebook = (CheckBox) findViewById(R.id.fb_chk);
		chkFriend = (CheckBox) findViewById(R.id.frnd_chk);
		chkGoogle = (CheckBox) findViewById(R.id.google_chk);
		chkOther = (CheckBox) findViewById(R.id.other_chk);
		name_et = (EditText) findViewById(R.id.name_et);
		email_et = (EditText) findViewById(R.id.email_et);
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		comment_et = (EditText) findViewById(R.id.comment_et);
		occupation_spin = (Spinner) findViewById(R.id.occupation_sp);

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppPreferences pref = new AppPreferences(contxt);
				// Tab 4 is stored before Main_TabActivity starts, and finish() then takes this
				// screen off the back stack.
				pref.setcurrenttab(4);

				Intent i = new Intent(Feedback.this, Main_TabActivity.class);
				startActivity(i);

				finish();

			}
		});

		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection no task is started; only the Constants.NO_NETWORK dialog
				// appears and the form keeps its contents.
				if (Constants.isNetworkAvailable(contxt)) {
					new FeedbackAsync().execute();
				} else {
					Constants.showDialogOK(contxt, Constants.NO_NETWORK);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Puts the right button back to the share background with an empty label as the screen is
		// destroyed.
		submit_btn.setBackgroundResource(R.drawable.custm_share_btn);
		submit_btn.setText("");
		super.onDestroy();
	}

	public void addItemsOnSpinner() {

	}

	/**
	 * Posts the form in the background and reports the outcome in dialogs. Its result travels
	 * through fields: connectionTimeOut, the static error, message, occupation and the static
	 * stream is. A form without an occupation is not posted.
	 */
	public class FeedbackAsync extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = new ProgressDialog(contxt);
		/**
		 * Set to 1 only when building or sending the request throws. Each tap on Submit creates a
		 * new task, so it starts at 0 every time.
		 */
		int connectionTimeOut;
		/**
		 * Holds the server's message when it reports error "true", or Constants.SomeProblem when
		 * the reply cannot be read. The error dialog shows it.
		 */
		String message;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Skipped once the activity is finishing, so no dialog is attached to a window that is
			// going away.
			if (!isFinishing()) {
				dialog = ProgressDialog.show(contxt, null, "Submitting...",
						true);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			String name = name_et.getText().toString();
			String email = email_et.getText().toString();
			// Kept in a field rather than a local because onPostExecute checks it against the
			// "Select Occupation" placeholder. The form is not posted without an occupation:
			// error "false" then leads onPostExecute to ask for one.
			occupation = occupation_spin.getSelectedItem().toString();
			if (occupation.equalsIgnoreCase("Select Occupation")) {
				error = "false";
				return null;
			}
			String mobile = mobile_et.getText().toString();
			String comment = comment_et.getText().toString();

			StringBuffer result = new StringBuffer();
			// The "hear" value is the ticked option names joined with ", ", such as "Facebook,
			// Google".
			if (chkFacebook.isChecked())
				result.append("Facebook, ");
			if (chkFriend.isChecked())
				result.append("Friend, ");
			if (chkGoogle.isChecked())
				result.append("Google, ");
			if (chkOther.isChecked())
				result.append("Other, ");

			// Cuts the trailing ", " left by the last append. Ticking Facebook and Google gives
			// "Facebook, Google, " (18 characters), cut to its first 16. With nothing ticked the
			// value is an empty string.
			String chk_details = result.length() == 0 ? "" : result.substring(0, result.length() - 2);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constants.Feedback_Api);

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("name", name));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs
						.add(new BasicNameValuePair("occupation", occupation));
				nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
				nameValuePairs.add(new BasicNameValuePair("comment", comment));
				nameValuePairs
						.add(new BasicNameValuePair("hear", chk_details));

				// The six pairs are sent URL-encoded as the POST body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				is = response.getEntity().getContent();
			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute checks this flag before error. The read step below still runs and
				// sets error, but the network toast is shown instead.
				connectionTimeOut = 1;
			}
			// Kept apart from the send step so that every path ends with error set. Reading a
			// missing stream throws and lands in the catch below.
			try {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
				String feedbackContent = sb.toString();
				System.out.println(feedbackContent);
				// The reply must be an object under the key "email" holding "error" as a string. A
				// message is read only when that string is "true", in any case.
				JSONObject resObject = new JSONObject(feedbackContent);
				JSONObject feedObj = resObject.getJSONObject("email");
				error = feedObj.getString("error");
				if (error.equalsIgnoreCase("true")) {
					message = feedObj.getString("message");
				}
			} catch (Exception e) {
				Log.e("Buffer Error", "Error converting result " + e.toString());
				// An unreadable reply is no submission: it is shown as an error.
				error = "true";
				message = Constants.SomeProblem;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if (!isFinishing()) {
				if (dialog != null || dialog.isShowing()) {
					dialog.dismiss();
				}

				// Branches are tried in order: send failure, then error "false" (placeholder
				// occupation or server success), then "true". Any other server value only
				// dismisses the progress dialog.
				if (connectionTimeOut == 1) {
					Constants.getToast(contxt, Constants.NO_NETWORK);
				} else if (error.equalsIgnoreCase("false")) {

					// Without an occupation the form was not posted and this dialog asks for one.
					if (occupation.equalsIgnoreCase("Select Occupation")) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								contxt);

						// set title
						alertDialogBuilder.setTitle(getString(R.string.app_name));

						// set dialog message
						alertDialogBuilder
								.setMessage("Occupation is mandatory")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// if this button is clicked,
												// close
												dialog.dismiss();

											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
					} else {
						// Reached when the server returned error "false" for a form with a chosen
						// occupation.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								contxt);

						// set title
						alertDialogBuilder.setTitle("Thanks");

						// set dialog message
						alertDialogBuilder
								.setMessage("Your form is successfully submitted")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// if this button is clicked,
												// close
												dialog.dismiss();
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
						// After a success every field and checkbox is cleared and the spinner
						// returns to its first entry.
						name_et.setText(null);
						email_et.setText(null);
						mobile_et.setText(null);
						comment_et.setText(null);
						chkFacebook.setChecked(false);
						chkFriend.setChecked(false);
						chkGoogle.setChecked(false);
						chkOther.setChecked(false);
						occupation_spin.setSelection(0, true);

					}
				} else if (error.equalsIgnoreCase("true")) {

					// Shows either the server's message or Constants.SomeProblem, as
					// doInBackground left it.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							contxt);

					// set title
					alertDialogBuilder.setTitle(getString(R.string.app_name));

					// set dialog message
					alertDialogBuilder
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// if this button is clicked, close
											dialog.dismiss();

										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			}
		}

	}

	/**
	 * Carries the reply stream from the send step of doInBackground to the read step. It is
	 * static, so every task shares it.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the left title button. The event is then still passed on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppPreferences pref = new AppPreferences(contxt);
			pref.setcurrenttab(4);

			Intent i = new Intent(Feedback.this, Main_TabActivity.class);
			startActivity(i);

			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
