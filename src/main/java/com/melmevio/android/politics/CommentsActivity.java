/*
 * Shows the comments for one file in a list loaded from a web service, and lets a logged-in user
 * go on to post a new one. Loading starts only from the connectivity receiver: when a broadcast
 * arrives with the network up and the shared comment list empty, CommentsParse fetches and parses
 * the reply on a worker thread, then shows a toast or binds a fresh CommentAdapter. The fields
 * result, parse_error, message and connectionTimeout carry the outcome from the worker step to
 * onPostExecute. onPause unregisters the receiver, and every onResume after the first empties the
 * list and registers it again, so coming back to the screen loads anew.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.CommentsBean;
import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsActivity extends Activity {
	
	ListView mlist;
	EditText search_et;
	Button add_btn,back_btn;
	TextView nav_title_txt;
	/**
	 * Static, and replaced whole rather than cleared; an empty list is what allows the
	 * connectivity receiver to start a load.
	 */
	public static List<CommentsBean> commentList;
	View navbarView;
	/**
	 * file and id together form the query tail appended to Constants.commentApi; id already holds
	 * the "&file_id=" prefix set in onCreate.
	 */
	String message,file,id;
	
	CommentAdapter adapter;
	/**
	 * True when the reply's error flag is set or the reply could not be parsed; onPostExecute then
	 * shows message instead of the list.
	 */
	boolean parse_error;
	AppPreferences Prefs;
	String result;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	CommentsBean beandata;
	/**
	 * Lets onResume skip its first call, because onCreate has just registered the receiver.
	 */
	boolean firstTime = true;
	
	 Context context;
	 /**
	  * Set to 1 by commentlistJson when connecting or reading fails, and reset to 0 at the start
	  * of each load.
	  */
	 int connectionTimeout=0;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.leaders_list);
			context=this;
			firstTime = true;
			 /* *** Google analytics code start *** */
			myInstance = GoogleAnalytics.getInstance(this);
			myTracker = myInstance.getTracker("UA-00000000-0");
			myTracker.sendView("Comments_screen");
			/* *** Google analytics code end *** */
			file=getIntent().getExtras().getString("name");
			// Example: an id extra of 42 gives "&file_id=42", which is appended after file when
			// the request URL is built.
			id="&file_id="+getIntent().getExtras().getString("id");
			
			Prefs= new AppPreferences(context);
			commentList=new ArrayList<CommentsBean>();
			navbarView		= findViewById(R.id.navbar);
			navbarView.setVisibility(View.VISIBLE);
			
			mlist=(ListView)findViewById(R.id.mlist);
			search_et=(EditText)findViewById(R.id.search_edit);
			back_btn = (Button)findViewById(R.id.left_btn);
			add_btn 	= (Button)findViewById(R.id.right_btn); 
			nav_title_txt = (TextView)findViewById(R.id.nav_title_txt);
			Typeface tf = Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path);
			nav_title_txt.setTypeface(tf);
			nav_title_txt.setText("Comments");
			back_btn.setVisibility(View.VISIBLE);
			search_et.setVisibility(View.GONE);
			add_btn.setVisibility(View.VISIBLE);
			add_btn.setBackgroundResource(R.drawable.add_bttn_selector);
			
			// Nothing else in this class runs CommentsParse, so the receiver registered here is
			// the only trigger for a load.
			registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			
			add_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Posting needs a logged-in user; otherwise the user is offered the login
					// screen and this screen stays open.
					if(!Prefs.get_isLogin()) {
						showPromtLginDialog();
					} else {
					Intent i = new Intent(CommentsActivity.this, PostComment.class);
					// PostComment gets the raw id extra, not the "&file_id=" fragment kept in the
					// id field.
					i.putExtra("file", getIntent().getExtras().getString("name"));
					i.putExtra("file_id", getIntent().getExtras().getString("id"));
					startActivity(i);
					}
				}
			});
			
			
			back_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent returnIntent = new Intent();
					setResult(RESULT_CANCELED,returnIntent);
					finish();
					
				}
			});
		}
	 
	 private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context2, Intent intent) {
				boolean net_status = Constants.isNetworkAvailable(context2);

				// With no network only a toast is shown. Otherwise a load starts only while the
				// list is empty, so repeated broadcasts do not refetch shown comments, while a
				// failed load or a reply with no comments leaves it empty and the next broadcast
				// tries again.
				if (!net_status)
					Constants.getToast(context2,Constants.NETWORK_ERROR);
				else
					if(commentList == null || commentList.size() == 0){

						commentList = new ArrayList<CommentsBean>();

						new CommentsParse().execute();
				}
			}
	 };

	

	private void commentlistJson(String url)
	{
		 
	    // Reset first so that a failure from an earlier load does not carry over to this one.
	    connectionTimeout=0;
		try {
			URL myurl = new URL(url);
			URLConnection conn = myurl.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}

			in.close();
			result = sb.toString();
			// Wraps the body so the whole reply, which must itself be a JSON object, is read back
			// under the key comments.
			result = "{comments:"+result+"}";
			
		} catch (Exception ex) {
			// Any read or connect failure is reported as a network error, not as a parse error,
			// and an earlier response is not parsed again.
			connectionTimeout=1;
			return;
		}

		// A reply that cannot be read is shown as an error, not as an empty list.
		parse_error = true;
		message = Constants.SomeProblem;
		try {
  
			// A fresh list is filled here on the worker thread; onPostExecute later hands it to
			// the adapter.
			commentList = new ArrayList<CommentsBean>();
			JSONObject nameObj = new JSONObject(result);
			nameObj = nameObj.getJSONObject("comments");
			// If this key is missing or unreadable, the exception skips the rest and parse_error
			// stays true with the default message.
			parse_error = nameObj.getBoolean("error");
	
			JSONArray comments_arr;

			// Example: a reply with error false, a comment_list of one object holding date,
			// comment and UserName, and a message yields one bean and shows the list; with error
			// true the list stays empty and the toast shows the reply's message.
			if (!parse_error) {
				comments_arr = (JSONArray) nameObj.get("comment_list");
				if (comments_arr.length() > 0) {
					for (int i = 0; i < comments_arr.length(); i++) {
						beandata = new CommentsBean();
						// If a field is missing, the bean is left out.
						try {
							JSONObject catObj = comments_arr.getJSONObject(i);
							beandata.setDate(catObj.getString("date"));
							beandata.setComment(catObj.getString("comment"));
							beandata.setUserName(catObj.getString("UserName"));
							beandata.setComment(catObj.getString("comment"));
							commentList.add(beandata);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		if(parse_error){
			
		}
			
			// Read whether or not "error" is set; it is shown only when "error" is true.
			message = nameObj.getString("message");
		} catch (Exception e) {
			// Reached when parsing stops early; if error had already been read as false, the beans
			// read so far are still shown.
			e.printStackTrace();

		}

	}

	
	//********for back key click and network changed*****************************************
	
			@Override
			protected void onResume() {
				
					// Later resumes follow an onPause that unregistered the receiver, so only
					// those register it again.
					if (firstTime) {

						firstTime = false;
						
					}
					else{
						
						// Emptying the list makes the re-registered receiver fetch the comments
						// again when it next gets a broadcast with the network up, for example
						// after returning from PostComment or Login_Activity.
						commentList = new ArrayList<CommentsBean>();

						registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
						
					}
			
			super.onResume();
			}

			//****************************************************************************************************
			
			@Override
			protected void onPause() {
				try{
					// Throws if the receiver is not registered, and that exception is ignored.
					unregisterReceiver(mConnReceiver);
				}
				catch(Exception err){
					
				}
				super.onPause();
			}
			
			
			/**
			 * Binds each CommentsBean to a comments_row view; it keeps the list reference it was
			 * given, so a later reassignment of commentList does not reach it.
			 */
			private class CommentAdapter extends BaseAdapter{

				List<CommentsBean> commlist;
				public CommentAdapter(List<CommentsBean> commList){
					
					this.commlist = commList;
				}
				@Override
				public int getCount() {
					return commlist.size();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView commentedBy,commentedtime_tv,comment_tv,commenteddate_tv;
					
					// Rows are inflated only when there is no recycled view to reuse, and the
					// child views are looked up again on every call.
					if(convertView==null){
						LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = layoutInflater.inflate(R.layout.comments_row, parent,false);
						
						
					}
					
					commentedBy = (TextView)convertView.findViewById(R.id.commentedby_tv);
					commentedtime_tv = (TextView)convertView.findViewById(R.id.commentedtime_tv);
					comment_tv = (TextView)convertView.findViewById(R.id.comment_tv);
					commenteddate_tv = (TextView)convertView.findViewById(R.id.commenteddate_tv);
					
					
					// The date must contain at least two commas: for "a,b,c" the date field shows
					// "a ,b" and the time field shows "c". Fewer parts throw
					// ArrayIndexOutOfBoundsException.
					String[] date = commlist.get(position).getDate().split(",");
					comment_tv.setText(commlist.get(position).getComment());	
					commenteddate_tv.setText(date[0]+" ,"+date[1]);
					commentedBy.setText(commlist.get(position).getUserName());
					commentedtime_tv.setText(date[2]);
					
					return convertView;
				}
				
			}
			/*-----------------Async Task To Load comments List-----------------*/
					private class CommentsParse extends AsyncTask<Void, Void, Void> {
						/**
						 * onPreExecute replaces this with the dialog returned by
						 * ProgressDialog.show, and that is the one dismissed later.
						 */
						private ProgressDialog progressDialog = new ProgressDialog(context);
						@Override
						protected void onPreExecute() {
							progressDialog =
				                    ProgressDialog.show(context, null, "Loading...", true);
							super.onPreExecute();
						}

						@Override
						protected Void doInBackground(Void... params) {
							System.out.println("comment url is"+Constants.commentApi+file+id);
							// Runs on the worker thread and only sets fields; all views are
							// touched in onPostExecute.
							commentlistJson(Constants.commentApi+file+id);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
														
							// All UI work, including dismissing the dialog, is skipped once the
							// activity is finishing.
							if(!isFinishing()){
								
								// A connection failure takes precedence over parse_error, which
								// commentlistJson leaves unchanged when it returns early.
								if(connectionTimeout==1)
									Constants.getToast(CommentsActivity.this,Constants.NETWORK_ERROR);
								else{
									
									if(parse_error){
	
									    Constants.getToast(CommentsActivity.this,message);
									}
									else{

											 // A new adapter is built on each successful load,
											 // bound to the list just parsed.
											 adapter = new CommentAdapter(commentList);
									    	 mlist.setAdapter(adapter);
							
						}
									}
								if(progressDialog!=null)
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
							}
							super.onPostExecute(result);
						}	

}
	// ------------------------------Show Promtlogin dialog--------------------------------------------------
	private void showPromtLginDialog() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);

		// The dialog cannot be dismissed with back; only No or Yes closes it, and Yes opens
		// Login_Activity on top of this screen.
		alt_bld
				.setMessage("You must login first !.Do you want to login ?")
				.setCancelable(false)
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
									Intent i = new Intent(CommentsActivity.this,
											Login_Activity.class);
									startActivity(i);

								}

							
						});
		AlertDialog alert = alt_bld.create();
		// Title for AlertDialog
		alert.setTitle("\t" + context.getString(R.string.app_name));
		// Icon for AlertDialog
		
		alert.setIcon(-2);
		alert.show();
	}
	//------------------------------------------------------------------------------------------------------------------------------------------
}
