/*
 * Runs the sign-up screen: the register button checks that all five fields are filled, that the
 * username has no space and that a network is available, then starts Get_Registration_task. The
 * task posts the form off the main thread through parseRegister_Json, which reports its outcome
 * only through the shared fields error, errorMsg and connectionTimeOut. onPostExecute reads those
 * fields on the main thread to show a toast. On success it also closes the login screen and this
 * one.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Register_Activity extends Activity {
	private Context contxt;
	private Button cancel_btn, register_btn;
	private EditText name_et, email_et, username_et, password_et, location_et;
	/**
	 * Set from the reply's registration.error flag, or forced true when the reply cannot be
	 * parsed.
	 */
	private boolean error;
	private String errorMsg;
	/**
	 * 0 means a reply was received and read, 1 means the request itself failed, and -1 means the
	 * reply was not readable JSON.
	 */
	private int connectionTimeOut;
	private AppPreferences Prefs;

	private GoogleAnalytics myInstance;
	private Tracker myTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		 // Get Google Analytics instance
        myInstance = GoogleAnalytics.getInstance(this);
        // Get tracker instance from analytics instance
        myTracker = myInstance.getTracker("UA-00000000-0");
        // Send tracking view information
        myTracker.sendView("Register_screen");

		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		contxt = this;
		name_et = (EditText) findViewById(R.id.name_et);
		email_et = (EditText) findViewById(R.id.email_et);
		username_et = (EditText) findViewById(R.id.user_name_et);
		password_et = (EditText) findViewById(R.id.pass_wrd_et);
		location_et = (EditText) findViewById(R.id.location_et);

		// ************Button click functionality******************
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Register_Activity.this.finish();
			}
		});

		register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All five fields must be non-empty. A field holding only spaces still passes,
				// because the text is not trimmed.
				if (!username_et.getText().toString().equalsIgnoreCase("")
						&& !password_et.getText().toString().equals("")
						&& !name_et.getText().toString().equals("")
						&& !email_et.getText().toString().equals("")
						&& !location_et.getText().toString().equals("")) {
					// Only a plain space character is rejected here. Tabs or other whitespace in
					// the username pass through.
					if (username_et.getText().toString().contains(" ")) {
						Constants.getToast(contxt,
								"Please provide valid username");
					} else {
						if (Constants.isNetworkAvailable(contxt)) {
							new Get_Registration_task()
									.execute();
						} else {
							Constants.getToast(contxt,
									Constants.NO_NETWORK);
						}
					}
				} else {
					Constants.getToast(contxt,
							"Please fill all fields.");
				}

			}
		});

	}

	// **************API Parsing*************
	private boolean parseRegister_Json(String Api) {

		// Reset on every call, so a failure from an earlier attempt does not decide this attempt's
		// result.
		connectionTimeOut = 0;

		// The fields go in the request body, so the password stays out of the URL and its logs
		String registerForm = "name=" + Uri.encode(name_et.getText().toString())
				+ "&username=" + Uri.encode(username_et.getText().toString())
				+ "&password=" + Uri.encode(password_et.getText().toString()) + "&email="
				+ Uri.encode(email_et.getText().toString()) + "&city="
				+ Uri.encode(location_et.getText().toString()) + "&type=A";
		System.out.println("Registration_Api :: " + Api);

		Prefs = new AppPreferences(contxt);
		String result;
		// Network failure is reported as a connection timeout
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The request accepts gzip, so a compressed reply is unpacked before it is read.
			httpclient.addResponseInterceptor(new ResponseContentEncoding());
			HttpPost postMethod = new HttpPost(Api);
			postMethod.setEntity(new StringEntity(registerForm, "UTF-8"));
			postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded");
			postMethod.setHeader("accept-encoding", "gzip");
			HttpResponse httpresponse = httpclient.execute(postMethod);
			HttpEntity responseEntity = httpresponse.getEntity();
			result = EntityUtils.toString(responseEntity);
			Log.e("Registration response", result);
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = 1;
			return false;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			error = jsonObject.getJSONObject("registration").getBoolean(
					"error");
			if (!error) {
				// On success, the login flag and the typed username are stored in preferences.
				Prefs.save_isLogin(true);
				Prefs.saveUserName(username_et.getText()
						.toString());
			} else {
				// When the server reports an error, its message is kept and shown as the toast in
				// onPostExecute.
				errorMsg = jsonObject.getJSONObject("registration")
						.getString("message");
			}
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = -1;
			// An unreadable reply is no registration: it is shown as an error.
			error = true;
			errorMsg = Constants.SomeProblem;
			return false;
		}
		return true;
	}

	// ***************AsyncTask for API Response*********
	private class Get_Registration_task extends AsyncTask<Void, Void, Void> {
		/**
		 * This dialog is replaced in onPreExecute by the one that ProgressDialog.show returns, and
		 * that one is the dialog dismissed later.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(contxt);

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(contxt, null,
					"Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The boolean result is ignored; onPostExecute decides from the shared fields instead.
			parseRegister_Json(Constants.Registration_Api);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// If the activity is already finishing, no toast is shown and the dialog is left as it
			// is.
			if (!isFinishing()) {
				// Network failure is checked first. A -1 outcome falls through to the error
				// branch: error is true there, so the toast shows Constants.SomeProblem. For
				// example, a reply of {"registration":{"error":true,"message":"taken"}} leaves
				// connectionTimeOut at 0 and error true, so the toast reads "taken".
				if (connectionTimeOut == 1) {
					Constants.getToast(contxt, Constants.NETWORK_ERROR);

				} else {
					if (error) {
						Constants.getToast(contxt, errorMsg);
					} else {
						Constants.getToast(contxt,
								"Successfully registered!");
						// Login_Activity is reached through its static accessor and closed first,
						// then this screen closes, so neither sign-in screen stays on the back
						// stack.
						Login_Activity.getActivity().finish();
						Register_Activity.this.finish();
					}
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}

		}
	}
}
