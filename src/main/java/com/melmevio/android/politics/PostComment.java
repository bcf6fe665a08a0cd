/*
 * Lets the user write a comment on a file and post it to the server together with the device's
 * coordinates. onCreate sets up the views and reads a last known fix. It also registers a GPS
 * listener that keeps the static latitude and longitude current. The post button checks the text,
 * copies the intent extras, coordinates and stored username into fields, then starts post_comment.
 * That task sends them as a POST off the UI thread and leaves the reply in re_entity, or sets
 * connectionTimeout to 1. onPostExecute reads both to choose between a toast and closing the
 * screen.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.CommentsBean;
import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PostComment extends Activity {
	String file, file_id;
	CommentsBean beandata;
	List<CommentsBean> commentList;
	Context context;
	EditText comment_et;
	String provider, comment, uname, message, re_entity, result;
	boolean parse_error;
	AppPreferences pref;
	String parse_message;
	Button back_btn, post_btn;
	TextView nav_title_txt;
	Location location;
	float c_lat, c_lng;
	/**
	 * Static, so the values live beyond one instance of this screen and are read when the post
	 * button is pressed; they start at 0.0 and hold whatever fix last set them.
	 */
	public static double curr_latitude,curr_longitude;
	LocationManager locManager;
	LocationListener locListener;
	/**
	 * Set to 0 at the start of each request and to 1 when anything thrown while building, sending
	 * or reading it is caught; onPostExecute treats 1 as a network failure and does not parse
	 * re_entity.
	 */
	int connectionTimeout = 0;
	
	private GoogleAnalytics myInstance;
	private Tracker myTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_comments);
		context = this;
		
		// Google analytics
		
		myInstance = GoogleAnalytics.getInstance(PostComment.this);
		myTracker = myInstance.getTracker("UA-XXXXXXXX-X");
		myTracker.sendView("post_comments");

		pref = new AppPreferences(context);
		comment_et = (EditText) findViewById(R.id.comments_et);

		back_btn = (Button) findViewById(R.id.left_btn);
		post_btn = (Button) findViewById(R.id.right_btn);
		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);
		nav_title_txt.setText("Post Comments");
		back_btn.setVisibility(View.VISIBLE);
		post_btn.setVisibility(View.VISIBLE);

		locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();

		// With enabledOnly true only a provider that is currently on is returned; if none is,
		// provider is null and no cached fix is read.
		provider = locManager.getBestProvider(criteria, true);

		// Get Current location Latitude and Longitude
		if (provider != null)
			location = locManager.getLastKnownLocation(provider);
		// location stays null when no provider is enabled or the provider has no cached fix, which
		// leaves the static coordinates unchanged.
		if (location != null) {
			curr_longitude = location.getLongitude();
			curr_latitude = location.getLatitude();
		}

		// Minimum time 0 and distance 0, so every GPS fix overwrites the shared static
		// coordinates.
		// The listener is removed in onDestroy.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f,
				locListener = new LocationListener() {
					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
						// Fires for GPS, the only provider this listener is registered with;
						// status changes and re-enabling give no feedback.
						Constants.getToast(context,
								"Provider disabled !Enable Gps provider");
					}

					@Override
					public void onLocationChanged(Location loc) {
						curr_latitude = loc.getLatitude();
						curr_longitude = loc.getLongitude();
					}
				});
		post_btn.setBackgroundResource(R.drawable.post_btn_selector);
		post_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a truly empty field triggers the prompt; text made of spaces alone is not
				// empty and gets posted.
				if (comment_et.getText().toString()
						.equalsIgnoreCase("")) {
					Constants.getToast(context,
							Constants.CommentPrompt);
				}

				else {
					// The extras are read at post time, so the launching intent must carry extras
					// with both keys or getExtras() returns null here.
					file = getIntent().getExtras().getString("file");
					file_id = getIntent().getExtras().getString("file_id");
					// The doubles are narrowed to float here, and that reduced precision is what
					// goes into the URL.
					c_lat = (float) PostComment.curr_latitude;
					c_lng = (float) PostComment.curr_longitude;
					comment = comment_et.getText().toString();
					uname = pref.getUserName();
					// The username is URL-encoded before it goes into the query string.
					uname = Uri.encode(uname);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							comment_et.getWindowToken(), 0);

					// Every request input is copied into a field before the task starts, because
					// doInBackground builds the URL from those fields on a worker thread.
					new post_comment()
							.execute();

				}

			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(comment_et.getWindowToken(),
						0);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the GPS fixes once the screen is gone.
		locManager.removeUpdates(locListener);
		super.onDestroy();
	}

	private class post_comment extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {
			// Replaces the dialog created with the task; show() displays an indeterminate spinner
			// with no title straight away.
			progressDialog = ProgressDialog.show(context, null, "Loading...",
					true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				connectionTimeout = 0;
				// Coordinates are sent as floats followed by a literal "f", so a latitude of 12.5
				// goes out as "latitude=12.5f". The comment and the username are URL-encoded.
				String url = Constants.postcommentApi + "&file=" + file
						+ "&file_id=" + file_id
						+ "&comment=" + URLEncoder.encode(comment, "UTF-8")
						+ "&username=" + uname + "&latitude="
						+ c_lat + "f" + "&longitude=" + c_lng + "f";
				System.out.println("url is" + url);
				DefaultHttpClient http = new DefaultHttpClient();
				// The request accepts gzip, so a compressed reply is unpacked before it is read.
				http.addResponseInterceptor(new ResponseContentEncoding());
				// Spaces still in the string, for example in file or file_id, which are not
				// encoded, become %20 before the request is built.
				HttpPost httppost = new HttpPost(url.replace(" ", "%20"));
				httppost.setHeader("accept-encoding", "gzip");
				HttpResponse response = http.execute(httppost);
				System.out.println(httppost);
				HttpEntity resEntity = response.getEntity();
				// The whole body is kept as a string so that onPostExecute can parse it on the UI
				// thread.
				re_entity = EntityUtils.toString(resEntity);
				System.out.println(re_entity);

			} catch (Exception e) {
				e.printStackTrace();
				connectionTimeout = 1;
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// do UI work here
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if (connectionTimeout == 1)
				Constants.getToast(context, Constants.NETWORK_ERROR);
			else {
				try {

					message = re_entity;
					// The reply must hold a "comment" object with a boolean "error"; if it does
					// not parse, a message says so and the screen stays open.
					JSONObject comment_obj = new JSONObject(message)
							.getJSONObject("comment");

					parse_error = comment_obj.getBoolean("error");

					// When error is true the server's own message is shown and the screen stays
					// open for another try; when false a success toast is shown and the activity
					// finishes.
					if (parse_error) {
						parse_message = comment_obj.getString("message");
						Constants.getToast(context, parse_message);
					} else {
						Constants.getToast(context,
								Constants.sucessComment);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Constants.getToast(context, Constants.SomeProblem);
				}
			}
			super.onPostExecute(result);
		}
	}
}
