/*
 * Asks the server to reset the password for a typed username. An empty field is refused with a
 * toast; otherwise Forgot_Password_task shows a progress dialog, URL-encodes the username and
 * appends it to Constants.ForgetPwrd_Api. It then posts to that URL through parseFgtPsswd_Json.
 * That method leaves its outcome in connectionTimeOut, error and errorMsg, which onPostExecute
 * reads to choose a toast. The screen closes only when the server reports no error.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ForgetPasswrd_Activity extends Activity {
	private Button submit_btn;
	/**
	 * 0 after a parsed reply, 1 when the request fails, -1 when the reply cannot be parsed.
	 */
	private int connectionTimeOut;
	private boolean error;
	private String errorMsg;
	private EditText username_et;
	Button back_btn;
	private Context context;
	TextView nav_title_txt;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frgetpswrd);

		context = this;

		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("Forgot_password_screen");

		back_btn = (Button) findViewById(R.id.left_btn);
		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);

		nav_title_txt.setText("Forget Password");
		back_btn.setVisibility(View.VISIBLE);

		username_et = (EditText) findViewById(R.id.username_frgt);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is refused; a name made only of spaces is still
				// sent.
				if (username_et.getText().toString().equalsIgnoreCase("")) {
					Constants.getToast(context,
							"Please provide username !");
				} else {
					new Forgot_Password_task().execute();
				}

			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Posts with no body to the given URL, which already carries the username, and records the
	 * reply in the fields. It returns false on either failure. connectionTimeOut is reset first so
	 * a value from an earlier call does not linger.
	 */
	private boolean parseFgtPsswd_Json(String Api) {

		boolean ok = true;
		connectionTimeOut = 0;

		JSONObject userDetail_obj;

		String result = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The request accepts gzip, so a compressed reply is unpacked before it is read.
			httpclient.addResponseInterceptor(new ResponseContentEncoding());
			HttpPost postMethod = new HttpPost(Api);

			postMethod.setHeader("accept-encoding", "gzip");

			// Make POST request to the URL for JSON response
			HttpResponse httpresponse = httpclient.execute(postMethod);

			// Retrieve data from the response entity
			HttpEntity responseEntity = httpresponse.getEntity();

			// Reads the whole reply body into one string.
			result = EntityUtils.toString(responseEntity);

			Log.e("Login response", result);
		} catch (Exception ex) {
			ex.printStackTrace();
			connectionTimeOut = 1;
			// Returns before parsing, so error and errorMsg keep older values; onPostExecute then
			// shows the network toast and does not read them.
			return false;
		}

		try {
			JSONObject json = new JSONObject(result);
			userDetail_obj = json.getJSONObject("user_detail");
			// Expects an object under "user_detail" with a boolean "error". Android's getBoolean
			// also accepts the strings "true" and "false".
			error = userDetail_obj.getBoolean("error");

			if(error){
			   errorMsg = userDetail_obj.getString("message");
			}else{
			   errorMsg = userDetail_obj.getString("messgae");
			}

		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
			connectionTimeOut = -1;
			// An unreadable reply is no reset: it is shown as an error and the screen stays.
			error = true;
			errorMsg = Constants.SomeProblem;

		}

		return ok;

	}
    

	private class Forgot_Password_task extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, null,
					"Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			String username = username_et.getText().toString();
			try {
				// Encoded because the name is appended to the URL as is: "a b&c" becomes
				// "a+b%26c".
				username = URLEncoder.encode(username, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			parseFgtPsswd_Json(Constants.ForgetPwrd_Api+username);
									
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			if(!isFinishing()){
			
			// Only 1 shows the network toast. A parse failure (-1) falls through to the errorMsg
			// toast, which then holds Constants.SomeProblem.
			if(connectionTimeOut==1){
				Constants.getToast(context,
						Constants.NETWORK_ERROR);
			}else{
				Constants.getToast(context, errorMsg);
				// Only a reply with error false closes the screen; on failure the typed username
				// stays for another try.
				if(!error){
					finish();
				}
			}
			// Dismissed after the toast is queued, and only if the dialog is still showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			}
		}
	}

}
