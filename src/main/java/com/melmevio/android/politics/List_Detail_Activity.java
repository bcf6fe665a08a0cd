/*
 * Shows one entry picked from one of several lists (leaders, parties, Lok Sabha and Rajya Sabha
 * members, CM and PM candidates, local leaders) and lets the user like, dislike, comment on or
 * share it. onCreate reads the "position" and "listType" extras, copies the entry's list from
 * static fields on the list activities, fills the views and wires the buttons. A like or dislike
 * press stores the choice in likdislike, then showDialog either starts Get_LikeDislike_task for a
 * logged-in user or offers the login screen. The task runs parse_LikeDislike_Json on a worker
 * thread, which fills the shared fields error, errorMsg and connectionTimeOut that onPostExecute
 * reads to pick a toast and bump the shown counter. The comment button opens CommentsActivity for
 * a result, and onActivityResult then resets the comment count from CommentsActivity.commentList.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lst.lazylist.ImageLoader;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Beans.ReviewSabha_Beans;
import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class List_Detail_Activity extends Activity {

	/**
	 * Holds this activity as the Context for dialogs, toasts and the anonymous listeners.
	 */
	private Activity activity;
	private TextView Title_tv, like_tv, unlike_tv, subtitle_key1_tv,
			subtitle_key2_tv, subtitle_value1_tv, subtitle_value2_tv,
			nav_title_text, description_tv, comment_tv;
	private ImageView thumbImg;
	private ImageButton like_btn, unlike_btn, comment_btn;
	private Button back_btn, share_btn;
	private AppPreferences Prefs;
	/**
	 * Only one of leader_List, review_List and minister_List is filled for a given screen, chosen
	 * by listType, and the others stay null. Every later lookup by pos must use the same list that
	 * onCreate filled.
	 */
	private List<Leader_Beans> leader_List;
	private List<ReviewSabha_Beans> review_List;
	/**
	 * Side of the square thumbnail in pixels, set once in onCreate from the display width.
	 */
	private int thmb_width;
	private ImageLoader imageLoader;
	/**
	 * Reset to 0 at the start of each request, set to 1 when the HTTP call throws and to -1 when
	 * the reply cannot be parsed. onPostExecute only treats 1 as a network error.
	 */
	private int connectionTimeOut;
	/**
	 * 1 means like and 0 means dislike. The button sets it before the confirm dialog opens, and
	 * the Yes handler reads it, so the value sent is that of the last button pressed.
	 */
	int likdislike;
	/**
	 * Written on the task's worker thread by parse_LikeDislike_Json and read on the UI thread in
	 * onPostExecute.
	 */
	private boolean error;
	private String errorMsg;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	private List<CM_PM_Beans> minister_List;
	/**
	 * Taken from the "listType" extra. It picks the onCreate branch, the comment target and the
	 * file type sent with a vote.
	 */
	private int listType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_party_detail);
		activity = this;
		Prefs = new AppPreferences(this);

		// Get the GoogleAnalytics singleton.
		myInstance = GoogleAnalytics.getInstance(this);

		// Use the GoogleAnalytics singleton to get a Tracker.
		myTracker = myInstance.getTracker("UA-XXXXXXXX-X");

		myTracker.sendView("Detail_screen");

		Title_tv = (TextView) findViewById(R.id.title_txt);
		thumbImg = (ImageView) findViewById(R.id.thmb_img);
		subtitle_key1_tv = (TextView) findViewById(R.id.subtitle_key1_txt);
		subtitle_key2_tv = (TextView) findViewById(R.id.subtitle_key2_txt);
		subtitle_value1_tv = (TextView) findViewById(R.id.subtitle_value1_txt);
		subtitle_value2_tv = (TextView) findViewById(R.id.subtitle_value2_txt);

		like_tv = (TextView) findViewById(R.id.detail_like_val);
		unlike_tv = (TextView) findViewById(R.id.detail_unlike_val);
		comment_tv = (TextView) findViewById(R.id.detail_comment_val);
		description_tv = (TextView) findViewById(R.id.description_val);

		like_btn = (ImageButton) findViewById(R.id.detail_like_btn);
		unlike_btn = (ImageButton) findViewById(R.id.detail_unlike_btn);
		comment_btn = (ImageButton) findViewById(R.id.detail_comment_btn);
		back_btn = (Button) findViewById(R.id.left_btn);
		share_btn = (Button) findViewById(R.id.right_btn);
		nav_title_text = (TextView) findViewById(R.id.nav_title_txt);

		back_btn.setVisibility(View.VISIBLE);
		share_btn.setVisibility(View.VISIBLE);

		Display display = getWindowManager().getDefaultDisplay();
		// Integer math gives two sevenths of the screen width, for example a width of 1080 gives
		// 2160 / 7 = 308 pixels.
		thmb_width = ((display.getWidth() * 2) / 7);

		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				thmb_width, thmb_width);
		// Margins are raw pixels, so they do not scale with screen density.
		parms.setMargins(10, 10, 5, 10);
		thumbImg.setLayoutParams(parms);

		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				Constants.Font_Typface_Path);
		nav_title_text.setTypeface(tf);

		// Index of the tapped row. getExtras() must return a bundle here, so the caller has to put
		// both extras in the Intent.
		final int pos = getIntent().getExtras().getInt("position");
		// An ImageLoader is built per list type, so images are loaded according to which list is
		// shown.
		listType = getIntent().getExtras().getInt("listType");
		imageLoader = new ImageLoader(this, listType);
		if (listType == Constants.Leaders_List) {
			nav_title_text.setText("Leader Detail");

			subtitle_key1_tv.setText("Party : ");
			subtitle_key2_tv.setText("State : ");

			// The sorted list is used whenever it has items, so pos refers to the row order the
			// list screen displayed. With no sort active, the full list is used.
			leader_List = new ArrayList<Leader_Beans>();
			if (Leaders_TabActivity.list_sort.size() > 0)
				leader_List.addAll(Leaders_TabActivity.list_sort);
			else
				leader_List.addAll(Leaders_TabActivity.leader_List);

			// The list was just created, so it is never null. The size check only skips filling
			// the views when both source lists are empty, while the buttons are still wired below.
			if (leader_List != null && leader_List.size() > 0) {
				Title_tv.setText(leader_List.get(pos).getName());
				subtitle_value1_tv.setText(leader_List.get(pos).getPartyName());
				subtitle_value2_tv.setText(leader_List.get(pos).getState());
				// Counts are shown as text. The like and dislike handlers later parse this text
				// back to an int to add one.
				like_tv.setText(leader_List.get(pos).getTotalLikes());
				unlike_tv.setText(leader_List.get(pos).getTotalDislike());
				comment_tv.setText(leader_List.get(pos).getTotalComment());
				description_tv.setText(leader_List.get(pos).getDescription());
				imageLoader.DisplayImage(leader_List.get(pos).getImage(),
						activity, thumbImg);
			}

			// Each branch wires its own pair of vote buttons. Only the prompt wording differs
			// between branches, and the file type sent is chosen later in showDialog.
			like_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 1;
					showDialog("Do you want to Like this Leader ?", pos);

				}
			});
			unlike_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 0;
					showDialog("Do you want to Dislike this Leader ?", pos);

				}
			});
		} else if (listType == Constants.Party_List) {

			nav_title_text.setText("Party Detail");
			subtitle_key1_tv.setText("President : ");
			subtitle_key2_tv.setText("Members in Parliament : ");

			// Parties reuse Leader_Beans, so the two subtitles show the president and the member
			// count rather than party and state.
			leader_List = new ArrayList<Leader_Beans>();
			if (Party_TabActivity.list_sort.size() > 0)
				leader_List.addAll(Party_TabActivity.list_sort);
			else
				leader_List.addAll(Party_TabActivity.party_List);

			if (leader_List != null && leader_List.size() > 0) {
				Title_tv.setText(leader_List.get(pos).getName());
				subtitle_value1_tv
						.setText(leader_List.get(pos).getPartyLeaders());
				subtitle_value2_tv.setText(leader_List.get(pos).getMembers());
				like_tv.setText(leader_List.get(pos).getTotalLikes());
				unlike_tv.setText(leader_List.get(pos).getTotalDislike());
				comment_tv.setText(leader_List.get(pos).getTotalComment());
				description_tv.setText(leader_List.get(pos).getDescription());
				imageLoader.DisplayImage(leader_List.get(pos).getImage(),
						activity, thumbImg);
			}

			like_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					likdislike = 1;
					showDialog("Do you want to Like this Party ?", pos);

				}
			});
			unlike_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 0;
					showDialog("Do you want to Dislike this Party ?", pos);

				}
			});
		} else if (listType == Constants.LokSabha_List) {
			nav_title_text.setText("Member Detail");

			subtitle_key1_tv.setText("Party : ");
			subtitle_key2_tv.setText("State : ");

			// Lok Sabha and Rajya Sabha share the static lists on Review_ListActivity. The two
			// differ only in the file type sent with votes and comments ("lok" or "rajya").
			review_List = new ArrayList<ReviewSabha_Beans>();
			if (Review_ListActivity.list_sort.size() > 0)
				review_List.addAll(Review_ListActivity.list_sort);
			else
				review_List.addAll(Review_ListActivity.leader_List);

			if (review_List != null && review_List.size() > 0) {
				Title_tv.setText(review_List.get(pos).getName());
				subtitle_value1_tv.setText(review_List.get(pos).getPartyName());
				// The value labelled "State" comes from the member's city field.
				subtitle_value2_tv.setText(review_List.get(pos).getCity());
				like_tv.setText(review_List.get(pos).getTotalLikes());
				unlike_tv.setText(review_List.get(pos).getTotalDislike());
				comment_tv.setText(review_List.get(pos).getTotalComment());
				description_tv.setText(review_List.get(pos).getBiography());
				imageLoader.DisplayImage(review_List.get(pos).getImage(),
						activity, thumbImg);
			}
			like_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 1;
					showDialog("Do you want to Like this Member ?", pos);

				}
			});
			unlike_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					likdislike = 0;
					showDialog("Do you want to Dislike this Member ?", pos);

				}
			});
		} else if (listType == Constants.RajyaSabha_List) {
			nav_title_text.setText("Member Detail");

			subtitle_key1_tv.setText("Party : ");
			subtitle_key2_tv.setText("State : ");

			review_List = new ArrayList<ReviewSabha_Beans>();
			if (Review_ListActivity.list_sort.size() > 0)
				review_List.addAll(Review_ListActivity.list_sort);
			else
				review_List.addAll(Review_ListActivity.leader_List);

			if (review_List != null && review_List.size() > 0) {
				Title_tv.setText(review_List.get(pos).getName());
				subtitle_value1_tv.setText(review_List.get(pos).getPartyName());
				subtitle_value2_tv.setText(review_List.get(pos).getCity());
				like_tv.setText(review_List.get(pos).getTotalLikes());
				unlike_tv.setText(review_List.get(pos).getTotalDislike());
				comment_tv.setText(review_List.get(pos).getTotalComment());
				description_tv.setText(review_List.get(pos).getBiography());
				imageLoader.DisplayImage(review_List.get(pos).getImage(),
						activity, thumbImg);
			}
			like_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 1;
					showDialog("Do you want to Like this Member ?", pos);
				}
			});

			unlike_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 0;
					showDialog("Do you want to Dislike this Member ?", pos);

				}
			});
		} else if (listType == Constants.CM_List) {
			nav_title_text.setText("Candidate Detail");

			subtitle_key1_tv.setText("Party : ");
			subtitle_key2_tv.setText("State : ");

			// CM and PM candidates share the lists on CM_PM_ListActivity, and both send the file
			// type "minister".
			minister_List = new ArrayList<CM_PM_Beans>();
			if (CM_PM_ListActivity.list_sort.size() > 0)
				minister_List.addAll(CM_PM_ListActivity.list_sort);
			else
				minister_List.addAll(CM_PM_ListActivity.leader_List);

			if (minister_List != null && minister_List.size() > 0) {
				Title_tv.setText(minister_List.get(pos).getName());
				subtitle_value1_tv
						.setText(minister_List.get(pos).getPartyName());
				subtitle_value2_tv.setText(minister_List.get(pos)
						.getMinisterLocation());
				like_tv.setText(minister_List.get(pos).getTotalLikes());
				unlike_tv.setText(minister_List.get(pos).getTotalDislike());
				comment_tv.setText(minister_List.get(pos).getTotalComment());
				description_tv.setText(minister_List.get(pos).getBiography());
				imageLoader.DisplayImage(minister_List.get(pos).getImage(),
						activity, thumbImg);
			}
			like_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 1;
					showDialog("Do you want to Like this Candidate ?", pos);

				}
			});

			unlike_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 0;
					showDialog("Do you want to Dislike this Candidate ?", pos);

				}
			});

		} else if (listType == Constants.PM_List) {
			nav_title_text.setText("Candidate Detail");

			subtitle_key1_tv.setText("Party : ");
			subtitle_key2_tv.setText("State : ");

			minister_List = new ArrayList<CM_PM_Beans>();
			if (CM_PM_ListActivity.list_sort.size() > 0)
				minister_List.addAll(CM_PM_ListActivity.list_sort);
			else
				minister_List.addAll(CM_PM_ListActivity.leader_List);

			if (minister_List != null && minister_List.size() > 0) {
				Title_tv.setText(minister_List.get(pos).getName());
				subtitle_value1_tv
						.setText(minister_List.get(pos).getPartyName());
				subtitle_value2_tv.setText(minister_List.get(pos)
						.getMinisterLocation());
				like_tv.setText(minister_List.get(pos).getTotalLikes());
				unlike_tv.setText(minister_List.get(pos).getTotalDislike());
				comment_tv.setText(minister_List.get(pos).getTotalComment());
				description_tv.setText(minister_List.get(pos).getBiography());
				imageLoader.DisplayImage(minister_List.get(pos).getImage(),
						activity, thumbImg);
			}
			like_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 1;
					showDialog("Do you want to Like this Candidate ?", pos);

				}
			});

			unlike_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 0;
					showDialog("Do you want to Dislike this Candidate ?", pos);

				}
			});

		}else if (listType == Constants.LocalLeader_List) {
			nav_title_text.setText("Leader Detail");

			subtitle_key1_tv.setText("Party : ");
			subtitle_key2_tv.setText("State : ");

			leader_List = new ArrayList<Leader_Beans>();
			if (LocalLeader_ListActivity.list_sort.size() > 0)
				leader_List.addAll(LocalLeader_ListActivity.list_sort);
			else
				leader_List.addAll(LocalLeader_ListActivity.leader_List);

			if (leader_List != null && leader_List.size() > 0) {
				Title_tv.setText(leader_List.get(pos).getName());
				subtitle_value1_tv.setText(leader_List.get(pos).getPartyName());
				subtitle_value2_tv.setText(leader_List.get(pos).getState());
				like_tv.setText(leader_List.get(pos).getTotalLikes());
				unlike_tv.setText(leader_List.get(pos).getTotalDislike());
				comment_tv.setText(leader_List.get(pos).getTotalComment());
				description_tv.setText(leader_List.get(pos).getDescription());
				imageLoader.DisplayImage(leader_List.get(pos).getImage(),
						activity, thumbImg);
			}
			like_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 1;
					showDialog("Do you want to Like this Leader ?", pos);

				}
			});
			unlike_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					likdislike = 0;
					showDialog("Do you want to Dislike this Leader ?", pos);

				}
			});
		}

		// Shares the fixed Constants.shareMsg as plain text through the system chooser, and only
		// when a network is available. Otherwise it shows the no-network dialog.
		share_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.isNetworkAvailable(activity)) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					System.out.println(Constants.shareMsg);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareMsg);
					startActivity(Intent.createChooser(shareIntent, "Share via"));
				} else {
					Constants.showDialogOK(activity, Constants.NO_NETWORK);
				}
			}
		});

		// Finishes with no transition animation, matching the zero transition used when opening
		// the comments screen.
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});

		comment_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps listType to the same file type strings that showDialog sends with a vote.
				// The final else covers Party_List and any value not matched above.
				String name;
				String id;
				if (listType == Constants.Leaders_List) {
					name = "leader";
					id = leader_List.get(pos).getFieldId();
				} else if (listType == Constants.LocalLeader_List) {
					name = "leader";
					id = leader_List.get(pos).getFieldId();
				} else if (listType == Constants.PM_List) {
					name = "minister";
					id = minister_List.get(pos).getFieldId();
				} else if (listType == Constants.CM_List) {
					name = "minister";
					id = minister_List.get(pos).getFieldId();
				} else if (listType == Constants.RajyaSabha_List) {
					name = "rajya";
					id = review_List.get(pos).getFieldId();
				} else if (listType == Constants.LokSabha_List) {
					name = "lok";
					id = review_List.get(pos).getFieldId();
				} else {// PARTY LIST
					name = "party";
					id = leader_List.get(pos).getFieldId();
				}
				Intent i = new Intent(List_Detail_Activity.this,
						CommentsActivity.class);
				i.putExtra("name", name);
				i.putExtra("id", id);
				// The request code must match the one checked in onActivityResult, or the comment
				// count is never refreshed.
				startActivityForResult(i, GETCOMMENTS);
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * An instance constant used as the request code for the comments screen.
	 */
	private final int GETCOMMENTS = 0;

	@Override
	protected void onResume() {
		// Shows the navigation buttons again each time the screen returns to the front.
		back_btn.setVisibility(View.VISIBLE);
		share_btn.setVisibility(View.VISIBLE);
		super.onResume();
	}

	/**
	 * A non-cancelable confirm dialog, so the user must press Yes or No. pos is captured so the
	 * Yes handler can look up the entry's id.
	 */
	private void showDialog(String message, final int pos) {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
		alt_bld.setMessage(message).setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Login is checked when Yes is pressed, not when the button is tapped. A
						// logged-out user gets the login prompt and no request is sent.
						if (Prefs.get_isLogin()) {
							// Chooses the file type and the list to read the id from, using the
							// same mapping as the comment button. A listType outside these cases
							// sends nothing.
							if (listType == Constants.Leaders_List) {
								new Get_LikeDislike_task(Constants.Dis_Like_Api,
										"leader", leader_List.get(pos)
												.getFieldId(), likdislike)
										.execute();
							} else if (listType == Constants.Party_List) {
								new Get_LikeDislike_task(Constants.Dis_Like_Api,
										"party", leader_List.get(pos)
												.getFieldId(), likdislike)
										.execute();
							} else if (listType == Constants.LokSabha_List) {
								new Get_LikeDislike_task(Constants.Dis_Like_Api,
										"lok", review_List.get(pos)
												.getFieldId(), likdislike)
										.execute();
							} else if (listType == Constants.RajyaSabha_List) {
								new Get_LikeDislike_task(Constants.Dis_Like_Api,
										"rajya", review_List.get(pos)
												.getFieldId(), likdislike)
										.execute();
							} else if (listType == Constants.CM_List) {
								new Get_LikeDislike_task(Constants.Dis_Like_Api,
										"minister", minister_List.get(pos)
												.getFieldId(), likdislike)
										.execute();
							} else if (listType == Constants.PM_List) {
								new Get_LikeDislike_task(Constants.Dis_Like_Api,
										"minister", minister_List.get(pos)
												.getFieldId(), likdislike)
										.execute();
							} else if (listType == Constants.LocalLeader_List) {
								new Get_LikeDislike_task(Constants.Dis_Like_Api,
										"leader", leader_List.get(pos)
												.getFieldId(), likdislike)
										.execute();
							} 
						} else {
							showPromtLginDialog();
						}
					}
				});
		AlertDialog alert = alt_bld.create();
		// The app name is prefixed with a tab character, which indents the dialog title.
		alert.setTitle("	" + activity.getString(R.string.app_name));
		alert.setIcon(-2);
		alert.show();
	}

	// Parsing JSON
	private int parse_LikeDislike_Json(String Api, String fileType,
			String fileId, int likeType) {
		// Cleared first so a failure flag from an earlier vote does not carry into this one.
		connectionTimeOut = 0;
		Api = Api + "&like=" + likeType + "&file=" + fileType + "&file_id="
				+ fileId + "&username=" + Uri.encode(Prefs.getUserName());
		System.out.println("Api :: " + Api);
		String result = "";
		try {
			// A new client is made for each vote, and its connection manager is shut down once the
			// body has been read.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The request accepts gzip, so a compressed reply is unpacked before it is read.
			httpclient.addResponseInterceptor(new ResponseContentEncoding());
			HttpPost postMethod = new HttpPost(Api);
			postMethod.setHeader("accept-encoding", "gzip");
			HttpResponse httpresponse = httpclient.execute(postMethod);
			HttpEntity responseEntity = httpresponse.getEntity();
			// The whole reply body is read into memory as a string before any JSON parsing.
			result = EntityUtils.toString(responseEntity);
			httpclient.getConnectionManager().shutdown();
			Log.e("Login response", result);
		} catch (Exception e) {
			e.printStackTrace();
			// Marks a transport failure so onPostExecute shows the network error toast instead of
			// a vote result.
			connectionTimeOut = 1;
			return -1;
		}
		try {
			// The reply must hold an object under "like" or "dislike", matching likeType, with a
			// boolean "error" and a "message" that is read only when error is true.
			JSONObject resObject = new JSONObject(result);
			if (likeType == 1) {
				error = resObject.getJSONObject("like").getBoolean("error");
				if (error)
					errorMsg = resObject.getJSONObject("like").getString(
							"message");
			} else {
				error = resObject.getJSONObject("dislike").getBoolean("error");
				if (error)
					errorMsg = resObject.getJSONObject("dislike").getString(
							"message");
			}
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = -1;
			// An unreadable reply is a failed vote, shown as an error and not counted.
			error = true;
			errorMsg = Constants.SomeProblem;
			return -1;
		}

		// Returning likeType tells onPostExecute which counter to update: 1 for likes, anything
		// else for dislikes.
		return likeType;

	}

	/**
	 * Runs one like or dislike request and reports the result on the UI thread. Each confirmed
	 * vote creates and executes a new instance.
	 */
	private class Get_LikeDislike_task extends AsyncTask<Void, Void, Integer> {
		/**
		 * This first dialog is replaced in onPreExecute by the one ProgressDialog.show creates and
		 * shows.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(
				List_Detail_Activity.this);
		private String _api;
		private String fileId, fileType;
		private int likeType;

		Get_LikeDislike_task(String Api, String fileType, String fileId,
				int likeType) {
			_api = Api;
			this.fileId = fileId;
			this.likeType = likeType;
			this.fileType = fileType;
		}

		@Override
		protected void onPreExecute() {
			// An indeterminate "Loading..." dialog that stays up until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(List_Detail_Activity.this,
					null, "Loading...", true);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The network call and JSON parsing happen here, off the UI thread.
			return parse_LikeDislike_Json(_api, fileType, fileId,
					likeType);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Skips all UI work when the activity is closing, including the toast and the dialog
			// dismissal.
			if (!isFinishing()) {
				if (connectionTimeOut == 1)
					Constants.getToast(List_Detail_Activity.this,
							Constants.NETWORK_ERROR);
				else {
					// A parse failure returns -1 and sets error to true with errorMsg set to
					// Constants.SomeProblem, so it falls into the dislike branch and shows that
					// message without changing any count.
					if (result == 1) {
						if (error)
							Constants.getToast(List_Detail_Activity.this,
									errorMsg);
						else {
							Constants.getToast(activity, "Successfully Liked!");
							// The shown count is bumped locally rather than fetched again, for
							// example "12" becomes 13. The text must hold a plain integer for this
							// to parse.
							int newLike = Integer.valueOf(
									like_tv.getText().toString()).intValue()
									+ 1;
							like_tv.setText(newLike + "");
						}
					} else {
						if (error)
							Constants.getToast(List_Detail_Activity.this,
									errorMsg);
						else {
							Constants.getToast(activity,
									"Successfully Disliked!");
							int newUnlike = Integer.valueOf(
									unlike_tv.getText().toString()).intValue()
									+ 1;
							unlike_tv.setText(newUnlike + "");
						}
					}

				}

				// The progress dialog is closed only after the toast and count update.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}
		}

	}

	/**
	 * Asks the user to log in. Yes opens Login_Activity without finishing this screen, so the user
	 * must press the vote button again after logging in.
	 */
	private void showPromtLginDialog() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
		alt_bld.setMessage("You must login first !.Do you want to login ?")
				.setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(List_Detail_Activity.this,
								Login_Activity.class);
						startActivity(i);
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.setTitle("	" + activity.getString(R.string.app_name));
		alert.setIcon(-2);
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are ignored. The count comes from the size of the static
		// CommentsActivity.commentList, and an empty list leaves the previous count shown.
		if (requestCode == GETCOMMENTS) {
			if (CommentsActivity.commentList.size() > 0) {
				comment_tv
						.setText(Integer.toString(CommentsActivity.commentList
								.size()));
			}
		}
	}
}
