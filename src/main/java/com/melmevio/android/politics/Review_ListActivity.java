/*
 * Shows Lok Sabha or Rajya Sabha members fetched from a JSON service ten at a time, filtered by a
 * tapped letter, a submitted search or local typing. Registering the connectivity receiver starts
 * a load: with the network up and the shown list empty, it runs Get_Leaders_task, which fetches
 * the first page, sets the adapter and starts a thread for the next page. Reaching the list's
 * bottom fetches more pages through loadMoreListItems, whose UI step returnRes decides whether any
 * remain. leader_List, curr_off, loadmore and scrollable are shared by these steps, so each new
 * filter resets them before re-registering the receiver.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.ReviewSabha_Beans;
import com.melmevio.android.politics.Json.Review_Sabha_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Review_ListActivity extends Activity {

	ListView mlist;
	public static List<ReviewSabha_Beans> leader_List;
	DataList_Adapter adapter;
	/**
	 * loadmore is true while a page fetch is running, so scrolling cannot start a second one;
	 * returnRes clears it.
	 */
	boolean firsttime = true,resumeTask = false, netavailable = false, loadmore;
	/**
	 * curr_off grows by 10 after each page. scrollable becomes 1 once the last page is seen.
	 * listType LokSabha_List shows Lok Sabha, any other value Rajya Sabha.
	 */
	int curr_off = 0, maxcount = 10, scrollable = 0, listType, first_item;
	/**
	 * Sent as the name query parameter of every fetch; empty at start, then a tapped letter's tag
	 * or the submitted search text.
	 */
	String alphabetclick;
	Thread thread;
	View footerView;
	List<ReviewSabha_Beans> leaderoffList;
	EditText search_et;
	Context context;
	Button back_btn;
	TextView nav_title_txt,no_rslt_txt;
	/**
	 * Holds the entries SearchMe matched; it backs the adapter while a typed filter is shown.
	 */
	public static List<ReviewSabha_Beans> list_sort = new ArrayList<ReviewSabha_Beans>();
	Review_Sabha_Json mReview_Sabha_Json = new Review_Sabha_Json();
	TabActivity parentTab;
	int textlength = 0;
	ScrollView scroll_sv;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderlist);
		context = this;
		alphabetclick = "";
		// Starts true so scrolling cannot start a page fetch before the first page has been shown.
		loadmore = true;
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-XXXXXXXX-X");
		myTracker.sendView("Review_List");
		leader_List = new ArrayList<ReviewSabha_Beans>();
		mlist = (ListView) findViewById(R.id.mlist);
		search_et = (EditText) findViewById(R.id.search_edit);
		no_rslt_txt = (TextView) findViewById(R.id.no_result_txt);
		/*** Adapter ***/
		adapter = new DataList_Adapter(this, listType, null, leader_List, null, null);
		/*** footer layout ***/
		LayoutInflater footerView_layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = footerView_layout.inflate(R.layout.footer_layout, null, false);
		/*** Applying Custom Font on nav title ***/
		parentTab = (TabActivity) getParent().getParent();
		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);
		Typeface tf = Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);
		back_btn.setVisibility(View.VISIBLE);	
		scroll_sv = (ScrollView) findViewById(R.id.scroll);
		scroll_sv.setVisibility(View.VISIBLE);
		// The launching intent must carry extras. Review_TabActivity passes LokSabha_List or RajyaSabha_List.
		listType = getIntent().getExtras().getInt("listType");
		LinearLayout alphabet_layout = (LinearLayout) findViewById(R.id.alphabetical_layout);
		// Expects the first 26 children of the alphabet bar to be TextViews whose tags hold the
		// letter to send as the name filter.
		for (int i = 0; i < 26; i++) {
			TextView letter_txt = (TextView) alphabet_layout.getChildAt(i);
			letter_txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alphabetclick = v.getTag().toString();
					// A letter clears the paging state and the list; re-registering the receiver
					// then triggers a fresh first-page load, since the receiver only fetches when
					// the list is empty.
					scrollable = 0;
					curr_off = 0;
					leader_List = new ArrayList<ReviewSabha_Beans>();
					leaderoffList = new ArrayList<ReviewSabha_Beans>();
					registerReceiver(mConnReceiver,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
					System.out.println("viewclick here:" + v.getTag());
				}
			});
		}
		if (listType == Constants.LokSabha_List) {
			nav_title_txt.setText("Lok Sabha Members");
		} else {
			nav_title_txt.setText("Rajya Sabha Members");
		}
		// Connectivity broadcasts are sticky, so this registration fires onReceive at once with
		// the current state, which starts the first load.
		registerReceiver(mConnReceiver,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		search_et.setHint("Leader Name");
		// Input type 0 keeps the soft keyboard closed until the field is touched; the touch
		// handler then switches to plain text (1), forwards the event itself and returns true to
		// consume it.
		search_et.setInputType(0);
		search_et.addTextChangedListener(Text_Listener);
		search_et.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				search_et.setCursorVisible(true);
				search_et.setInputType(1);
				search_et.onTouchEvent(event);
				return true;
			}
		});
		mlist.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs only while more pages may exist and the network was last seen up. With
				// firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11 (the footer
				// counts), lastInScreen is 11, so the next page is fetched unless one is already
				// in flight. first_item is kept so returnRes can restore this position.
				if (scrollable == 0 && netavailable) {
					first_item = firstVisibleItem;
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if (lastInScreen == totalItemCount) {
						if (!loadmore) {
							loadmore = true;
							thread = new Thread(null, loadMoreListItems);
							thread.start();
						}
					}
				}
			}
		});
		
		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled =false;
			    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
					// The submitted text replaces any letter as the name filter, with the same
					// reset as a letter tap plus an empty filtered list.
					alphabetclick = search_et.getText().toString();
					scrollable = 0;
					curr_off = 0;
					leader_List = new ArrayList<ReviewSabha_Beans>();
					leaderoffList = new ArrayList<ReviewSabha_Beans>();
					list_sort = new ArrayList<ReviewSabha_Beans>();
					registerReceiver(mConnReceiver,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			    	handled = true;
			    }
			    return handled;
			}
		});
		mlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty list means nothing was loaded, so a tap reports the network error
				// instead of opening details.
				if(leader_List.size()==0){
					Constants.getToast(context, Constants.NETWORK_ERROR);
				}else{
					Intent i = new Intent(parentTab, List_Detail_Activity.class);
					// The footer is removed before leaving; onPostExecute adds it back when a
					// later load returns results.
					if (mlist.getFooterViewsCount() > 0) {
						mlist.removeFooterView(footerView);
					}
					i.putExtra("listType", listType);
					// position is the row index in whichever list backs the current adapter,
					// leader_List or the filtered list.
					i.putExtra("position", position);
					startActivity(i);
				}
			}
		});
	
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		    	// Back is handled by the hosting group, which pops this screen's view off its
		    	// history.
		    	Review_TabActivity.review_reference.back();
			}
		});
		
	}

	private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {
			loadmore = true;
			// Remembers which list this page belongs to; the UI step compares against it, since a
			// filter change swaps leader_List for a new one.
			final List<ReviewSabha_Beans> target = leader_List;
			leaderoffList = new ArrayList<ReviewSabha_Beans>();
			if (listType == Constants.LokSabha_List) {
				// The offset is curr_off, already advanced past the pages shown; a null parse
				// result falls back to the list Review_Sabha_Json keeps.
				leaderoffList = mReview_Sabha_Json.parseLeaders_Json(Constants.LokMember_Api+"&offset="+ curr_off + "&maxCount=" + maxcount+"&name="+Uri.encode(alphabetclick),Constants.LokSabha_List);
				if(leaderoffList==null)
					leaderoffList = Review_Sabha_Json.getLok_List();
			} else {
				leaderoffList = mReview_Sabha_Json.parseLeaders_Json(Constants.RajyaMember_Api+"&offset="+ curr_off + "&maxCount=" + maxcount+"&name="+Uri.encode(alphabetclick),Constants.RajyaSabha_List);
				if(leaderoffList==null)
					leaderoffList = Review_Sabha_Json.getRajya_list();
			}
			// On timeout nothing is appended and curr_off stays put; returnRes still runs to
			// settle the footer and clear loadmore.
			if(Review_Sabha_Json.connectionTimeOut==1){
				runOnUiThread(returnRes);
			} else {
				// The shown list grows on the UI thread, where the adapter reads it, and only while
				// it is the list this page was fetched for: a letter replaces it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (target == leader_List) {
							leader_List.addAll(leaderoffList);
							// The offset moves by a fixed 10, matching maxcount.
							curr_off += 10;
						}
						returnRes.run();
					}
				});
			}
		}
	};

	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			footerView.setVisibility(View.VISIBLE);
			// A page ends the list when it is empty without a timeout, or when its size is not a
			// multiple of 10: 7 entries gives 7 % 10 = 7, so the footer goes and scrollable
			// becomes 1. An empty page gives 0 % 10 = 0, which is why the first check is needed;
			// after a timeout an empty page leaves the footer and scrolling on, so the next bottom
			// scroll retries the same offset.
			if(leaderoffList!=null){
				if (leaderoffList.size() == 0 && Review_Sabha_Json.connectionTimeOut == 0) {
					mlist.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
					scrollable = 1;
				}
				if (leaderoffList.size() % 10 != 0) {
					mlist.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
					scrollable = 1;
				}
			}
			// Setting the adapter again resets the list's position, so the selection is moved back
			// to the first row last seen on screen.
			mlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			mlist.setSelection(first_item);
			// Clearing the flag here, on the UI thread after the list is updated, is what lets the
			// next bottom scroll fetch again.
			loadmore = false;
		}
	};

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean net_status = Constants.isNetworkAvailable(context);
			// Offline only records the state and warns; the shown list is left as is.
			if (!net_status) {
				netavailable = false;
				Constants.getToast(context, Constants.NETWORK_ERROR);
			} else {
				netavailable = true;
				// Loading only when the list is empty keeps repeated broadcasts from restarting
				// the fetch while rows are shown; filter changes and onResume empty the list to
				// force a reload.
				if (leader_List == null || leader_List.size() == 0) {
					leader_List = new ArrayList<ReviewSabha_Beans>();
					curr_off = 0;
					loadmore = true;
					new Get_Leaders_task().execute();
				}
			}
		}
	};

	// ///////////////////////////////////Get Leader Async Task////////////////////////////////////////
	public class Get_Leaders_task extends AsyncTask<Void, Void, Void> {
		int state;
		String task;
		Boolean getState_response, operation_response;
		int button;
		private ProgressDialog progressDialog = new ProgressDialog(parentTab);

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(parentTab, null, "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The first page replaces leader_List outright, at the curr_off the receiver set to 0
			// before running this task.
			if (listType == Constants.LokSabha_List) {
				leader_List = mReview_Sabha_Json.parseLeaders_Json(Constants.LokMember_Api+"&offset="+ curr_off + "&maxCount=" + maxcount+"&name="+Uri.encode(alphabetclick),Constants.LokSabha_List);
				if(leader_List==null)
					leader_List = Review_Sabha_Json.getLok_List();
			} else {
				leader_List = mReview_Sabha_Json.parseLeaders_Json(Constants.RajyaMember_Api+"&offset="+ curr_off + "&maxCount=" + maxcount+"&name="+Uri.encode(alphabetclick),Constants.RajyaSabha_List);
				if(leader_List==null)
					leader_List = Review_Sabha_Json.getRajya_list();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Skips the list work once the activity is finishing.
			if (!isFinishing()) {
				resumeTask = true;
				if(Review_Sabha_Json.connectionTimeOut==1){
					Constants.getToast(context, Constants.NETWORK_ERROR);
				} else if (leader_List != null && leader_List.size() > 0) {
					// On older Android versions a footer must be added before setAdapter, so it is
					// added once, ahead of the new adapter.
					if (mlist.getFooterViewsCount() == 0) {
						mlist.addFooterView(footerView, "", false);
					}
					if(leader_List.size()==0){
						no_rslt_txt.setVisibility(View.VISIBLE);
						mlist.setVisibility(View.GONE);
					}else{
						no_rslt_txt.setVisibility(View.GONE);
						mlist.setVisibility(View.VISIBLE);
					}
					adapter = new DataList_Adapter(Review_ListActivity.this, listType, null,leader_List,null,null);
					mlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// After the first page the offset moves to 10 and the second page is fetched
					// at once on a thread, with loadmore still true from the receiver.
					curr_off += 10;
					thread = new Thread(null, loadMoreListItems);
					thread.start();
				} else {
					// A null or empty result shows the no-result text over an empty adapter, so
					// later taps see an empty list.
					leader_List = new ArrayList<ReviewSabha_Beans>();
					adapter = new DataList_Adapter(Review_ListActivity.this, listType, null,leader_List,null,null);
					mlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					no_rslt_txt.setVisibility(View.VISIBLE);
					mlist.setVisibility(View.GONE);
				}
			}
			// The dialog belongs to the tab, which outlives this screen, so it closes either way.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private TextWatcher Text_Listener = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			SearchMe();
		}
	};

	/**
	 * Runs on every text change and rebuilds list_sort from the rows loaded so far, without
	 * fetching. A row matches when its name starts with the text, ignoring case, or contains a
	 * space followed by the text, so "sin" matches a name whose second word starts with "Sin".
	 * Names shorter than the text are skipped; empty text matches every row, since the empty
	 * prefix equals itself.
	 */
	public void SearchMe() {
		mlist.setVisibility(View.VISIBLE);
		textlength = search_et.getText().length();
		list_sort.clear();
		if (leader_List != null && leader_List.size() > 0) {
			for (int i = 0; i < leader_List.size(); i++) {
				if (textlength <= leader_List.get(i).getName().length()) {
					if (search_et.getText().toString().equalsIgnoreCase((String) leader_List.get(i).getName().subSequence(0, textlength))) {
						list_sort.add(leader_List.get(i));
					} else {
						// Pattern.quote makes typed characters literal, so symbols in the text are
						// not read as regex syntax.
						Pattern p = Pattern.compile(Pattern.quote(" " + search_et.getText().toString()), Pattern.CASE_INSENSITIVE);
						if (p.matcher(leader_List.get(i).getName()).find()) {
							list_sort.add(leader_List.get(i));
						}
					}
				}
			}
		}
		if (list_sort.size() == 0) {
			no_rslt_txt.setVisibility(View.VISIBLE);
			mlist.setVisibility(View.GONE);
		} else {
			no_rslt_txt.setVisibility(View.GONE);
			// The footer is removed so a filtered view never shows the load-more row.
			if (mlist.getFooterViewsCount() > 0) {
				mlist.removeFooterView(footerView);
			}
			adapter = new DataList_Adapter(this, listType, null, list_sort, null, null);
			mlist.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		if(listType == Constants.LokSabha_List)
			nav_title_txt.setText("Lok Sabha Members");
		else
			nav_title_txt.setText("Rajya Sabha Members");
		// The first resume follows onCreate, which already registered the receiver, so only later
		// resumes re-register it; when online they also clear the lists and paging so the receiver
		// reloads from the first page.
		if (firsttime) {
			firsttime = false;
		} else {
			if (Constants.isNetworkAvailable(parentTab)) {
				curr_off = 0;
				leaderoffList = new ArrayList<ReviewSabha_Beans>();
				leader_List = new ArrayList<ReviewSabha_Beans>();
				list_sort = new ArrayList<ReviewSabha_Beans>();
				scrollable = 0;
			}
			registerReceiver(mConnReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		}
		back_btn.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			// Broadcasts stop while the screen is hidden; the catch absorbs the
			// IllegalArgumentException thrown when the receiver is not registered.
			unregisterReceiver(mConnReceiver);
		} catch (Exception e) {
		}
		super.onPause();
	}
}
