/*
 * Shows a paged list of local leaders inside a nested tab, fetching pages on worker threads and
 * filtering them by name as the user types. On resume the paging state is reset and a connectivity
 * receiver is registered; when it reports a network and the list is empty it runs
 * Get_Leaders_task, which loads the first page, installs the adapter and chains loadMoreListItems.
 * Later pages are requested when scrolling reaches the bottom row, appended on the UI thread and
 * finished by returnRes, which decides whether paging stops and reapplies any search. The flags
 * loadmore and scrollable, the offset curr_off and the static lists are shared by all of these
 * callbacks.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Json.LeaderParty_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class LocalLeader_ListActivity extends Activity {

	/**
	 * The grandparent activity, which owns the navigation bar title and buttons and hosts the
	 * progress dialog and the screens launched from here.
	 */
	TabActivity parentTab;

	/**
	 * curr_off is the offset sent with the next page request and grows by 10 after each successful
	 * page.
	 */
	int curr_off = 0, listType;
	int first_item;
	/**
	 * maxcount is the page size sent to the server; scrollable turns automatic loading off once it
	 * is 1 and is only put back to 0 in onResume.
	 */
	int maxcount = 10, scrollable = 0;
	/**
	 * Guards against starting a second page load while one is running; it is set before each load
	 * and cleared at the end of returnRes.
	 */
	boolean loadmore = false;
	/**
	 * netavailable stays false until the connectivity receiver reports a network, so scrolling
	 * cannot load anything before then.
	 */
	boolean firsttime = true, netavailable;
	LeaderParty_Json mLeaderParty_Json = new LeaderParty_Json();
	ListView mlist;
	EditText search_et;
	View footerView;
	DataList_Adapter adapter;
	TextView no_rslt_txt, nav_title_txt;
	Context context;
	Button back_btn, rgstr_btn;
	int textlength = 0;
	/**
	 * leader_List is the list the adapter shows and leaderoff_List holds the last page fetched;
	 * both are replaced wholesale on resume and by the first load.
	 */
	public static List<Leader_Beans> leaderoff_List, leader_List;
	private Tracker myTracker;
	private GoogleAnalytics myInstance;
	Thread thread;
	public static List<Leader_Beans> list_sort = new ArrayList<Leader_Beans>();
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaders_list);
		context = this;
		firsttime = true;
		loadmore = true;
		myInstance = GoogleAnalytics.getInstance(LocalLeader_ListActivity.this);
		myTracker = myInstance.getTracker("UA-XXXXXXXX-X");
		myTracker.sendView("Local_Leaders_screen");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		leader_List = new ArrayList<Leader_Beans>();
		mlist = (ListView) findViewById(R.id.mlist);
		search_et = (EditText) findViewById(R.id.search_edit);
		no_rslt_txt = (TextView) findViewById(R.id.no_result_txt);
		adapter = new DataList_Adapter(LocalLeader_ListActivity.this, listType,
				leader_List, null, null, null);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footer_layout, null, false);

		// Assumes this screen sits two levels deep, under a parent whose own parent is a
		// TabActivity; otherwise the cast fails.
		parentTab = (TabActivity) this.getParent().getParent();

		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		rgstr_btn = (Button) parentTab.findViewById(R.id.right_btn);
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);
		back_btn.setVisibility(View.VISIBLE);
		rgstr_btn.setBackgroundResource(R.drawable.custm_submit_btn);
		rgstr_btn.setText("Register");
		rgstr_btn.setVisibility(View.VISIBLE);

		// Requires the launching intent to carry extras, or getExtras() returns null and this line
		// throws.
		listType = getIntent().getExtras().getInt("listType");

		if (listType == Constants.LocalLeader_List) {
			nav_title_txt.setText("Local Leaders");
		}
		// With no input type the field does not raise the keyboard on focus; the touch listener
		// below switches it to text input on first touch.
		search_et.setInputType(InputType.TYPE_NULL);
		search_et.addTextChangedListener(Text_Listener);
		search_et.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				search_et.setCursorVisible(true);
				search_et.setInputType(InputType.TYPE_CLASS_TEXT);
				// Passing the event on keeps normal cursor placement and focus, while returning
				// true stops any other touch handling.
				search_et.onTouchEvent(event);
				return true;
			}
		});

		search_et.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// The search key only closes the keyboard, since filtering already happens on
					// each text change.
					imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);

					return true;
				}
				return false;

			}
		});
		mlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An empty list here means nothing was loaded, which is reported as a network
				// error.
				if (leader_List.size() == 0) {
					Constants.getToast(context, Constants.NETWORK_ERROR);
				} else {
					if (mlist.getFooterViewsCount() > 0) {
						mlist.removeFooterView(footerView);

					}
					Intent i = new Intent(parentTab, List_Detail_Activity.class);

					i.putExtra("listType", listType);
					// position is the row in whichever adapter is set, which after a search is
					// list_sort rather than leader_List.
					i.putExtra("position", position);
					startActivity(i);
					overridePendingTransition(0, 0);

				}

			}
		});
		mlist.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(final AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (scrollable == 0 && netavailable) {

					// Auto Load More List items on Scrolling Down the List.
					first_item = firstVisibleItem;

					// Example: with rows 5 to 10 on screen, 6 visible rows and 10 leaders plus the
					// footer, 5 + 6 equals the total of 11, so the next page is loaded.
					final int lastInScreen = firstVisibleItem + visibleItemCount;
					// is the bottom item visible & not loading more already ?
					// Load more !
					if ((lastInScreen == totalItemCount) && !(loadmore)) {
						loadmore = true;
						// The fetch is blocking network work, so it runs off the UI thread.
						thread = new Thread(null, loadMoreListItems);
						thread.start();

					}
				}

			}
		});
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);

				// Back navigation is handed to the enclosing tab activity, the same as in
				// onKeyDown.
				More_TabActivity.more_reference.back();
			}
		});
		rgstr_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(parentTab, LocalLeader_Register.class);
				startActivity(i);

			}
		});

	}

	/**
	 * Loads the first page without offset parameters, shows a dialog while it runs, and on success
	 * chains the first load of further pages.
	 */
	public class Get_Leaders_task extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog = new ProgressDialog(parentTab);
		String task;
		Boolean getState_response, operation_response;
		int state, button;

		protected void onPreExecute() {

			progressDialog = ProgressDialog.show(parentTab, null, "Loading...",
					true);

		}

		@Override
		protected Void doInBackground(Void... params) {

			// A null result falls back to LeaderParty_Json.getLocalLeaderList(), which may itself
			// return null; onPostExecute checks for that.
			leader_List = mLeaderParty_Json.parseLeaders_Json(Constants.LocalLeader_Api,
					Constants.LocalLeader_List);
			if (leader_List == null) {

				leader_List = LeaderParty_Json.getLocalLeaderList();
			}

			return null;
		}

		protected void onPostExecute(Void result) {

			if (!LocalLeader_ListActivity.this.isFinishing()) {

				// connectionTimeOut is a static flag set by the JSON layer; a value of 1 means the
				// last request failed.
				if (LeaderParty_Json.connectionTimeOut == 1) {
					Constants.getToast(parentTab, Constants.NETWORK_ERROR);
				} else if (leader_List != null && leader_List.size() > 0) {

					if (mlist.getFooterViewsCount() == 0) {
						// The footer is added before setAdapter, which older list views require
						// for footers to show.
						mlist.addFooterView(footerView, null, false);

					}

					if (leader_List.size() == 0) {
						no_rslt_txt.setVisibility(View.VISIBLE);
						mlist.setVisibility(View.GONE);
					} else {
						no_rslt_txt.setVisibility(View.GONE);
						mlist.setVisibility(View.VISIBLE);

					}

					adapter = new DataList_Adapter(LocalLeader_ListActivity.this,

							listType, leader_List, null, null, null);

					mlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// Increment the offset.
					curr_off = curr_off + 10;

					// loadmore is still true from the receiver, so scrolling cannot start a second
					// load while this one runs. Trace: the receiver set curr_off to 0 and the line
					// above made it 10, so this thread requests offset=10&maxCount=10, and a
					// successful page then moves it to 20.
					thread = new Thread(null, loadMoreListItems);
					thread.start();

				} else {
					Constants.getToast(parentTab, "No Minister");
				}
			}
			// The dialog belongs to the tab, which outlives this screen, so it closes either way.
			if (progressDialog != null) {

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * This runs on a worker thread, and the list and view changes are posted to the UI thread.
	 * After a timeout, nothing is appended and the offset stays the same, so the same page is
	 * requested again.
	 */
	private Runnable loadMoreListItems = new Runnable() {

		public void run() {

			loadmore = true;
			final List<Leader_Beans> target = leader_List;
			leaderoff_List = new ArrayList<Leader_Beans>();

			 System.out.println("Local Leader url is"+ Constants.LocalLeader_Api
					 +"&offset="+curr_off+"&maxCount="+maxcount);
			
			// A blocking request for the page at curr_off; curr_off is only read here and is
			// advanced on the UI thread after the page is appended.
			leaderoff_List = mLeaderParty_Json.parseLeaders_Json(
					Constants.LocalLeader_Api +"&offset="+curr_off+"&maxCount="+maxcount,
					Constants.LocalLeader_List);

			if (leaderoff_List == null) {

				leaderoff_List = LeaderParty_Json.getLocalLeaderList();
			}
			if (LeaderParty_Json.connectionTimeOut == 1) {
				// returnRes clears loadmore, so the next scroll to the bottom starts the retry.
				runOnUiThread(returnRes);
			} else {
				// The shown list grows on the UI thread, where the adapter reads it, and only while
				// it is the list this page was fetched for: a reload replaces it.
				runOnUiThread(new Runnable() {
					public void run() {
						if (target == leader_List) {
							leader_List.addAll(leaderoff_List);
							curr_off = curr_off + 10;
						}
						returnRes.run();
					}
				});
			}

		}
	};
	/**
	 * Finishes each page load on the UI thread: decides whether paging stops, clears loadmore and
	 * redraws the list.
	 */
	private Runnable returnRes = new Runnable() {

		public void run() {

			footerView.setVisibility(View.VISIBLE);
			if (LeaderParty_Json.connectionTimeOut == 1) {
			} else {
				// An empty page means the end was reached, so the footer is removed and automatic
				// loading stops.
				if (leaderoff_List.size() == 0) {
					if (mlist.getFooterViewsCount() > 0) {
						mlist.removeFooterView(footerView);
						footerView.setVisibility(View.GONE);
					}
					scrollable = 1;
				}
			}

			// A page shorter than 10 items means there is nothing more to load.
			if (leaderoff_List.size() % 10 != 0) {
				// Example: a page of 7 leaves 7 % 10 = 7, so paging stops; a full page of 10
				// leaves 0 and paging goes on; an empty page also leaves 0 and is handled above.
				if (mlist.getFooterViewsCount() > 0) {
					mlist.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
				}
				scrollable = 1;

			}
			loadmore = false;
			// The unfiltered adapter is set again, replacing any filtered one that SearchMe
			// installed.
			mlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Setting the adapter jumps to the top, so the first row seen before is shown again.
			mlist.setSelection(first_item);
			// A typed filter stays in force over the grown list.
			if (search_et.getText().length() > 0)
				SearchMe();

		}
	};
	/**
	 * Refilters on every change, including deletions, so clearing the field brings back every
	 * name.
	 */
	private TextWatcher Text_Listener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			SearchMe();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * This rebuilds the shared static list_sort on every keystroke. For the name "Alpha Beta", the
	 * query "al" matches as a prefix and "be" matches through " be". An empty query matches every
	 * name. The filtered adapter uses Leaders_List, not listType.
	 */
	public void SearchMe() {

		mlist.setVisibility(View.VISIBLE);
		textlength = search_et.getText().length();

		list_sort.clear();

		// Names match when they start with the query or contain it after a space.
		if (leader_List != null && leader_List.size() > 0) {
			for (int i = 0; i < leader_List.size(); i++) {
				// Names shorter than the query are skipped, since neither test could match them;
				// this also keeps subSequence within bounds.
				if (textlength <= leader_List.get(i).getName().length()) {
					// Pattern.quote makes characters such as . or * in the query match literally.
					if (search_et.getText()
							.toString()
							.equalsIgnoreCase(
									(String) leader_List
											.get(i)

											.getName().subSequence(0,
													textlength))
							|| Pattern
									.compile(
											Pattern.quote(" "
													+ search_et.getText()
															.toString()),
											Pattern.CASE_INSENSITIVE)
									.matcher(leader_List.get(i).getName())
									.find()) {
						list_sort.add(leader_List.get(i));

					}

				}
			}
		}
		// An empty result hides the list and shows the no-result text, even when leader_List
		// itself has rows.
		if (list_sort.size() == 0) {
			no_rslt_txt.setVisibility(View.VISIBLE);
			mlist.setVisibility(View.GONE);
		} else {
			no_rslt_txt.setVisibility(View.GONE);
			DataList_Adapter adapter = new DataList_Adapter(
					LocalLeader_ListActivity.this, Constants.Leaders_List, list_sort, null, null,
					null);
			mlist.setAdapter(adapter);

		}
	}

	@Override
	protected void onResume() {
		System.out.println("local leader resume");
		// Reapplies the title and buttons on the shared navigation bar each time this screen
		// returns to the front.
		nav_title_txt.setText("Local Leaders");
		back_btn.setVisibility(View.VISIBLE);
		rgstr_btn.setBackgroundResource(R.drawable.custm_submit_btn);
		rgstr_btn.setText("Register");
		rgstr_btn.setVisibility(View.VISIBLE);
		

		// The paging state and the lists are reset here. CONNECTIVITY_ACTION is sticky, so the
		// receiver registered next fires at once. It sees the empty list and starts
		// Get_Leaders_task.
		if (Constants.isNetworkAvailable(parentTab)) {
			// loadmore stays true until returnRes handles the first chained page, so scrolling
			// cannot start paging before that.
			scrollable = 0;
			curr_off = 0;
			loadmore = true;
			leaderoff_List = new ArrayList<Leader_Beans>();
			leader_List = new ArrayList<Leader_Beans>();
			list_sort = new ArrayList<Leader_Beans>();

		}
		// Registered on each resume and unregistered in onPause, so it only listens while the
		// screen is in front.
		registerReceiver(mConnReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		super.onResume();
	}

	@Override
	protected void onPause() {
		System.out.println("local leader pause");
		try {
			if (mConnReceiver != null) {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered, and the empty catch absorbs it.
				unregisterReceiver(mConnReceiver);
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			boolean net_status = false;

			net_status = Constants.isNetworkAvailable(context);
			if (net_status == false) {
				// Stops automatic paging through the scroll listener until a network is reported
				// again.
				netavailable = false;

				Constants.getToast(context, Constants.NETWORK_ERROR);

			} else {
				netavailable = true;
				// Loading starts only for an empty list, so later connectivity changes do not
				// reload data already shown.
				if (leader_List != null && leader_List.size() == 0) {
					curr_off = 0;
					loadmore = true;
					Get_Leaders_task k = new Get_Leaders_task();
					k.execute();
				}
			}

		}
	};

	@Override
	protected void onDestroy() {

		imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		try {
			if (mConnReceiver != null) {
				// onPause has normally already unregistered it, so this call throws and the
				// exception is swallowed.
				unregisterReceiver(mConnReceiver);
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key goes to the tab host, like the on-screen back button, and is consumed.
			More_TabActivity.more_reference.back();

			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

}
