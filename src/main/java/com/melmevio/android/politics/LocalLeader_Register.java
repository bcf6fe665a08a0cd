/*
 * An activity that shows a form for registering a local leader: name, a party picked from a
 * spinner, education, city, state, location, background and a camera photo. A connectivity
 * receiver, registered in onCreate and again on each later resume, starts RegisterAsync to
 * download the party names whenever the network is up and the list is still empty. Submit first
 * checks every field, then runs RegisterAsync again, which builds the JSON, posts it through
 * send_addLocalLeader and reads the outcome from the activity fields that method sets. A taken
 * photo is found in the media store, decoded on a worker thread and kept as a base64 string for
 * the request.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Json.LeaderParty_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The form's state is shared through plain fields: the photo thread writes imageString, and
 * RegisterAsync reads the views and the error fields.
 */
public class LocalLeader_Register extends Activity {

	Context contxt;
	Button back_btn, submit_btn;
	TextView nav_title_txt;
	Spinner partyname_sp;
	EditText name_et,education_et,city_et,state_et,location_et,backgrnd_et;
	Button btnTakeFoto,btnSubmit ;
	ImageView leaderImg;
	/**
	 * onActivityResult matches this code to tell camera results from any other result.
	 */
	private static final int REQUEST_CODE_IMAGE_CAPTURED = 11;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	/**
	 * Created on the main thread with the activity, so runnables posted from the photo thread run
	 * where views may be touched.
	 */
	private Handler imageHandler = new Handler();
	ArrayAdapter<String> partyAdpter;
	
	LeaderParty_Json mLeaderParty_Json = new LeaderParty_Json();
	List<Leader_Beans> party_List;
	/**
	 * Entry 0 is always a placeholder: "" before a load or after a timeout, and "Select Party"
	 * after a successful load. This is why mandatoryFields rejects position 0.
	 */
	String[] partyList;
	/**
	 * imageString stays "" until a photo is decoded, so a form sent without a photo carries an
	 * empty image value.
	 */
	String photo_Path = null,imageString = "";
	String errorRspns,errorMsg,occupation;
	/**
	 * Set by send_addLocalLeader: 0 on the normal path, 1 for a timeout, 2 for a refused
	 * connection and -1 for any other failure. Only values above 0 show the network toast.
	 */
	int connectionTimeOut;
	/**
	 * Keeps onResume from registering the receiver a second time straight after onCreate has done
	 * it.
	 */
	boolean firsttime = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_leader_regster);
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("Leader_register");
		contxt = this;
		// A single placeholder entry makes the touch check below treat the list as not loaded
		// until RegisterAsync fills it.
		partyList = new String[1];
		partyList[0] = "";
		party_List = new ArrayList<Leader_Beans>();
		
		back_btn = (Button) findViewById(R.id.left_btn);
		submit_btn = (Button) findViewById(R.id.right_btn);
		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);
		Typeface tf = Typeface.createFromAsset(getAssets(),Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);
		back_btn.setVisibility(View.VISIBLE);
		submit_btn.setBackgroundResource(R.drawable.custm_submit_btn);
		submit_btn.setText("Submit");
		submit_btn.setVisibility(View.VISIBLE);
		nav_title_txt.setText("Local Leader");
		partyname_sp=(Spinner)findViewById(R.id.llr_partyName_sp);
		leaderImg =(ImageView)findViewById(R.id.llr_picImg);
		name_et =(EditText)findViewById(R.id.llr_name_et);
		education_et =(EditText)findViewById(R.id.llr_education_et);
		city_et =(EditText)findViewById(R.id.llr_city_et);
		state_et =(EditText)findViewById(R.id.llr_state_et);
		location_et =(EditText)findViewById(R.id.llr_location_et);
		backgrnd_et =(EditText)findViewById(R.id.llr_backgrnd_et);
		btnTakeFoto=(Button)findViewById(R.id.llr_takePhoto_btn);
		
		// The receiver's first callback reports the current network state, so the party download
		// can start when the screen first opens.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		partyname_sp.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the empty placeholder entry means the party list was not loaded
				if(partyList.length==1)
				{
					Constants.getToast(contxt, Constants.NETWORK_ERROR);
				}
				// Returning false lets the spinner handle the touch as usual. The toast is added
				// on top and does not stop the spinner from opening.
				return false;
			}

		});
		
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any window token from the form works here; the keyboard is hidden before the
				// activity closes.
				imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
				finish();
			}
		});

		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mandatoryFields returns true when something is missing, so the toast is the
				// failure branch.
				if(mandatoryFields()){
					Constants.getToast(contxt, "All feilds are mandatory");
				}
				else{
					if (Constants.isNetworkAvailable(contxt)){
						// The "Submit" argument routes doInBackground to the registration branch.
						// It comes back as the result that onPostExecute checks.
						new RegisterAsync("Submitting...").execute("Submit");
					}else
						Constants.showDialogOK(contxt, Constants.NO_NETWORK);
				}
			}
		});

		btnTakeFoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{

					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The intent names no output file, so onPhotoTaken later looks for the newest
					// image in the media store instead of reading the returned data.
					startActivityForResult(cameraIntent,REQUEST_CODE_IMAGE_CAPTURED);
				} catch (Exception e) {
					// Any exception while starting the camera, such as no app to handle the
					// intent, ends up here.
					Toast.makeText(contxt, "SD Card Not Available", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns true when at least one field is empty or the spinner is still on its placeholder.
	 * Every check runs, so all empty text fields are marked at once. For example, with name and
	 * city empty, both get an error and the result is true. The spinner gets no error mark.
	 */
	public boolean mandatoryFields(){
		boolean mandate=false;
		if(name_et.getText().toString().equals("")){
			name_et.setError("This field is mandatory");
			mandate =true;
		}
		if(partyname_sp.getSelectedItemPosition()==0){
			mandate =true;
		}
		if(education_et.getText().toString().equals("")){
			education_et.setError("This field is mandatory");
			mandate =true;
		}
		if(city_et.getText().toString().equals("")){
			city_et.setError("This field is mandatory");
			mandate =true;
		}
		if(state_et.getText().toString().equals("")){
			state_et.setError("This field is mandatory");
			mandate =true;
		}
		if(location_et.getText().toString().equals("")){
			location_et.setError("This field is mandatory");
			mandate =true;
		}
		if(backgrnd_et.getText().toString().equals("")){
			backgrnd_et.setError("This field is mandatory");
			mandate =true;
		}
		
		return mandate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("resultCode", String.valueOf(resultCode));

		// A cancelled capture is ignored and keeps any earlier photo and imageString.
		if (requestCode == REQUEST_CODE_IMAGE_CAPTURED && resultCode == RESULT_OK) {
			onPhotoTaken(data);
		}

	}

	public void onPhotoTaken(Intent data) {

		try {
			// Sorted oldest first, so the loop ends on the most recently added image
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns.DATA,
							MediaStore.Images.Media.DATE_ADDED,
							MediaStore.Images.ImageColumns.ORIENTATION },
							MediaStore.Images.Media.DATE_ADDED, null, "date_added ASC");

			if(cursor != null && cursor.moveToFirst()){
				// Each row overwrites photo_Path, so after the loop it holds the last row's path.
				// An empty cursor leaves the earlier value, which is null before the first photo.
				do{
					Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
					photo_Path = uri.toString();
				}while(cursor.moveToNext());

			}
			if (cursor != null)
				cursor.close();

			// Decoding and encoding run off the main thread. Only setImageBitmap is posted back.
			// imageString is written here and read later by RegisterAsync when the form is sent.
			new Thread()
			{
				public void run()
				{
					// No photo found, or one that cannot be decoded, leaves the form as it was.
					if (photo_Path == null)
						return;
					File f =new File(photo_Path);
					final Bitmap image =Utility.decodeFile(f);
					if (image == null)
						return;
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					// encodeTobase64 compresses the bitmap again by itself.
					imageString = encodeTobase64(image);
					imageHandler.post(new Runnable() {

						@Override
						public void run() {
							leaderImg.setImageBitmap(image);
						}
					});
				}
			}.start();


		} catch (Exception e) {
			e.printStackTrace();
			Log.e("imagePath", "onactivity result");
		}

	}
	/**
	 * Base64.DEFAULT breaks lines every 76 characters. The replace turns each break into the two
	 * characters backslash and n, so the text can sit inside the hand-built JSON string literal
	 * without raw newlines.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT).replace("\n", "\\n");
		Log.e("LOOK", imageEncoded);
		return imageEncoded;
	}
	
	/**
	 * Runs on RegisterAsync's background thread. It returns nothing and reports only through
	 * connectionTimeOut, errorRspns and errorMsg.
	 */
	private void send_addLocalLeader(String json_req) 
	{		System.out.println("LocalLeader_Register_Api :: "+Constants.LocalLeader_Register_Api);
		// Each submit starts clean, so an earlier attempt's outcome is not shown again.
		connectionTimeOut = 0;
		errorRspns = null;
		errorMsg = null;
		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(Constants.LocalLeader_Register_Api);
			// The request body is the base64 form of the JSON
			String base64 =  Base64.encodeToString(json_req.getBytes("UTF-8"),Base64.DEFAULT);
			
			postMethod.setEntity(new StringEntity(base64));
			HttpResponse httpresponse = httpclient.execute(postMethod);
			
			HttpEntity responseEntity = httpresponse.getEntity();
			String s =EntityUtils.toString(responseEntity);
			
			Log.e("LLR response", s);
			// The reply is expected as {"local_leader":{"error":...,"error_msg":...}}. A non-JSON
			// body or a missing key throws JSONException, which the last catch turns into -1, so
			// errorRspns stays null.
			JSONObject leaderObj = new JSONObject(s).getJSONObject("local_leader");
			errorRspns = leaderObj.getString("error");
			
			// error_msg is read only when error is "true" in any letter case.
			if (errorRspns.equalsIgnoreCase("true")) {
				errorMsg = leaderObj.getString("error_msg");
			} 
		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
			connectionTimeOut=1;

		} catch (ConnectException ce) {
			// Also HttpHostConnectException, which some clients wrap it in.
			ce.printStackTrace();
			connectionTimeOut=2;

		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut=-1;

		}
	}

	/**
	 * One task type does two jobs, chosen by params[0]. "Partynames" loads the spinner list, and
	 * any other value submits the form. A progress dialog covers either job.
	 */
	public class RegisterAsync extends AsyncTask<String, Void, String> {
		/**
		 * This dialog is replaced in onPreExecute by the one that ProgressDialog.show returns.
		 */
		private ProgressDialog dialog = new ProgressDialog(contxt);
		String dialogmsg, message;
		RegisterAsync(String msg)
		{
			dialogmsg = msg;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(contxt, null, dialogmsg,
					true);

		}

		@Override
		protected String doInBackground(String... params) {
			if (params[0].equalsIgnoreCase("Partynames")) {
				party_List = mLeaderParty_Json.parseLeaders_Json(Constants.PartyList_Api, Constants.Party_List);
				// A null from the download falls back to the list that
				// LeaderParty_Json.getPartyList returns.
				if (party_List == null) {
					party_List= LeaderParty_Json.getPartyList();
				}
			} else {
				String mName = name_et.getText().toString();
				String mPartyName = partyname_sp.getSelectedItem().toString();
				String mEducation = education_et.getText().toString();
				String mCity = city_et.getText().toString();
				String state = state_et.getText().toString();
				String mlocation = location_et.getText().toString();
				String mBackground = backgrnd_et.getText().toString();

				// The image is nested under a second "leader" object inside the outer "leader"
				// object. JSONObject.quote escapes quotes, backslashes and newlines in the typed
				// text.
				String reqJson = "{\"leader\":{\"name\":"+JSONObject.quote(mName)+",\"description\":"+JSONObject.quote(mBackground)+",\"party\":"+JSONObject.quote(mPartyName)+",\"location\":"+JSONObject.quote(mlocation)+","
						+ "\"city\":"+JSONObject.quote(mCity)+",\"state\":"+JSONObject.quote(state)+",\"education\":"+JSONObject.quote(mEducation)+",\"leader\":{\"image\":\""+imageString+"\"}} }";

				System.out.println("Local Leader reqJson :: "+reqJson);
				send_addLocalLeader(reqJson);
			}

			// Returning the command tells onPostExecute which branch ran.
			return params[0];
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// No dialog or spinner work is done once the activity is finishing.
			if (!isFinishing()) {
				if (dialog != null || dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result.equalsIgnoreCase("Partynames")) {
					
					// This checks LeaderParty_Json's own static flag, not this activity's
					// connectionTimeOut. A value of 1 resets the spinner to the single blank
					// placeholder and makes it unclickable.
					if (LeaderParty_Json.connectionTimeOut == 1) {
						Constants.getToast(contxt, Constants.NETWORK_ERROR);
						partyList = new String[1];
						partyList[0] = "";
						partyname_sp.setClickable(false);

					} else {
						partyname_sp.setClickable(true);
						// One extra slot holds the prompt. For example, 3 parties give an array of
						// 4, with "Select Party" at 0 and the names at 1 to 3.
						partyList = new String[party_List.size() + 1];
						partyList[0] = "Select Party";
						for (int i = 0; i < party_List.size(); i++) {
							partyList[i + 1] = party_List.get(i).getName();
						}
					}
					// A new adapter is set on each load, so the spinner returns to the placeholder
					// at position 0.
					partyAdpter = new ArrayAdapter<String>(LocalLeader_Register.this,
							R.layout.spinner_textview,partyList);
					partyAdpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					partyname_sp.setAdapter(partyAdpter);

				} else {
					// send_addLocalLeader sets the activity's flag: 1 for a timeout, 2 for a server that
					// cannot be reached.
					if (connectionTimeOut > 0) {
						Constants.getToast(contxt, Constants.NO_NETWORK);
					}
					else if (errorRspns!=null && errorRspns.equalsIgnoreCase("false")) {
						Constants.showDialogFinish(LocalLeader_Register.this,"Successfully Registered !!");
					}else if(errorRspns!=null && errorRspns.equalsIgnoreCase("true") && errorMsg!=null)
					{
						Constants.showDialogOK(contxt, errorMsg);
					}
				}
			}
		}
	}

	/**
	 * Only an empty or null party_List triggers a load or disables the spinner. Once names have
	 * loaded, later connectivity changes only toast when the network drops.
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			boolean net_status = Constants.isNetworkAvailable(context);
			if (!net_status) {
				if (party_List == null || party_List.size() == 0) {
					partyname_sp.setClickable(false);
				}

				Constants.getToast(context, Constants.NETWORK_ERROR);
			} else {

				if (party_List == null || party_List.size() == 0) {
					party_List = new ArrayList<Leader_Beans>();
					new RegisterAsync("Loading...").execute("Partynames");

				}
			}
		}
	};
	@Override
	protected void onPause() {
		System.out.println("pause");
		try { 
			// Unregistering a receiver that is not registered throws IllegalArgumentException.
			// onDestroy unregisters again after onPause already has, so the catch absorbs that.
			unregisterReceiver(mConnReceiver); 
		} catch(Exception e) {
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		submit_btn.setBackgroundResource(R.drawable.custm_share_btn);
		submit_btn.setText("");
		try { 
			unregisterReceiver(mConnReceiver); 
		} catch(Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// onCreate has registered the receiver for the first resume. Later resumes register it
		// again because onPause unregisters it; each return to the screen re-delivers the sticky
		// connectivity state.
		if (firsttime)
			firsttime = false;
		else
			registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}

}
