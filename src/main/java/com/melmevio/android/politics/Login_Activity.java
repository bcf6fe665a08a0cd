/*
 * Shows the login form and, when both fields are filled and a network is up, runs Get_Login_task,
 * whose background step calls parseLogin_Json to post the form-encoded username and password to
 * Constants.Login_Api. The reply's "login" object decides the outcome: when its "error" flag is
 * false, the login flag and the typed username go into AppPreferences and the screen finishes.
 * loggedIn and connectionTimeOut are written in the background step and read in onPostExecute to
 * choose which toast to show. The register and forgotten-password buttons only open their own
 * screens.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class Login_Activity extends Activity {
	/**
	 * The screen last opened, so Register_Activity can close it after a registration.
	 */
	private static Activity activity;
	/**
	 * The activity itself, kept so the click listeners and the inner task can show toasts, dialogs
	 * and preferences.
	 */
	private Context contxt;
	private Button login_btn, register_btn, frgot_paswrd_btn;
	private EditText username_et, password_et;
	/**
	 * Written by doInBackground and read by onPostExecute, which AsyncTask runs after it, so the
	 * result is in place when read.
	 */
	private boolean loggedIn;
	/**
	 * 0 normally, 1 only when the HTTP exchange itself threw.
	 */
	private int connectionTimeOut;
	private AppPreferences Prefs;

	private GoogleAnalytics myInstance;
	private Tracker myTracker;

	public static Activity getActivity() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Each new login screen overwrites this, so getActivity returns the most recently created
		// one.
		activity = this;

		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("Login_screen");

		contxt = this;
		username_et = (EditText) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);
		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		frgot_paswrd_btn = (Button) findViewById(R.id.frgot_paswrd_imgbtn);

		// ************Button click functionality******************
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are not trimmed, so a field of only spaces counts as filled.
				if (!username_et.getText().toString().equals("")
						&& !password_et.getText().toString().equals("")) {
					// Without a network no task starts and only the toast is shown.
					if (Constants.isNetworkAvailable(contxt)) {
						new Get_Login_task().execute();
					} else {
						Constants.getToast(contxt, Constants.NO_NETWORK);
					}
				} else {
					Constants.getToast(contxt, "Please fill all fields.");
				}
			}
		});

		register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(contxt, Register_Activity.class));
			}
		});

		frgot_paswrd_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(contxt, ForgetPasswrd_Activity.class));
			}
		});
	}

	// **************API Parsing*************
	/**
	 * Returns true when the server accepted the username and password, which are then stored as the
	 * logged-in user. connectionTimeOut is 1 when the request failed.
	 */
	private boolean parseLogin_Json(String Api) {

		// Reset on each call, so an earlier failed attempt does not make a later one report a
		// network error.
		connectionTimeOut = 0;

		// The fields go in the request body, so the password stays out of the URL and its logs
		String loginForm = "username=" + Uri.encode(username_et.getText().toString())
				+ "&password=" + Uri.encode(password_et.getText().toString());
		System.out.println("Login_Api :: " + Api);

		Prefs = new AppPreferences(contxt);
		String result;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The request accepts gzip, so a compressed reply is unpacked before it is read.
			httpclient.addResponseInterceptor(new ResponseContentEncoding());
			HttpPost postMethod = new HttpPost(Api);
			postMethod.setEntity(new StringEntity(loginForm, "UTF-8"));
			postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded");
			postMethod.setHeader("accept-encoding", "gzip");
			HttpResponse httpresponse = httpclient.execute(postMethod);
			HttpEntity responseEntity = httpresponse.getEntity();
			// The body is read whatever the status code; a reply that is not JSON falls to the
			// next catch and returns false with connectionTimeOut still 0, which the screen shows
			// as an invalid login.
			result = EntityUtils.toString(responseEntity);
			Log.e("Login response", result);
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = 1;
			return false;
		}
		try {
			// Expects a reply such as {"login":{"error":false}}; a missing "login" or "error" key
			// throws and is treated as a refusal.
			JSONObject loginObj = new JSONObject(result).getJSONObject("login");
			// A refused login returns before the preferences are touched, so an earlier stored
			// user stays.
			if (loginObj.getBoolean("error")) {
				Log.e("Login refused", loginObj.getString("message"));
				return false;
			}
			Prefs.save_isLogin(true);
			// The stored name is the text typed in the field, not a value from the reply.
			Prefs.saveUserName(username_et.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// ***************AsyncTask for API Response*********
	private class Get_Login_task extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = new ProgressDialog(contxt);

		@Override
		protected void onPreExecute() {
			// The indeterminate dialog replaces the one created with the field and covers the form
			// while the request runs.
			progressDialog = ProgressDialog.show(contxt, null, "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread because Android does not allow network calls on it.
			loggedIn = parseLogin_Json(Constants.Login_Api);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Once the screen is finishing, no toast is shown.
			if (!isFinishing()) {
				// Checked first because loggedIn is also false after a network failure; without
				// this order a lost connection would read as a wrong password.
				if (connectionTimeOut == 1) {
					Constants.getToast(contxt, Constants.NETWORK_ERROR);
				} else if (!loggedIn) {
					Constants.getToast(contxt, Constants.Invalid_login);
				} else {
					Constants.getToast(contxt, "Successfully logged in!");
					// Finishing returns to whichever screen opened the login, such as a detail
					// screen that asked for it.
					finish();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
