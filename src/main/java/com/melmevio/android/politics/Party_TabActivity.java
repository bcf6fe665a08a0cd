/*
 * Lists political parties fetched from the party API ten at a time, with a search box and a row of
 * letter buttons that set the name filter sent to the server. Picking a letter or submitting a
 * search clears the static lists and the offset, then registers mConnReceiver. If the network is
 * up and the list is empty, its onReceive starts Get_Parties_task. That task shows the first page
 * and at once starts loadMoreListItems for the next page. Later pages load from onScroll when the
 * last row comes into view. The paging state (curr_off, loadmore, scrollable) is shared by these
 * paths, and returnRes finishes each page load on the UI thread.
 */
package com.melmevio.android.politics;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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

/**
 * Keeps the list as the first view of a history stack: replaceContentView pushes the views of
 * child activities and back pops them.
 */
public class Party_TabActivity extends ActivityGroup {
	LeaderParty_Json mLeaderParty_Json = new LeaderParty_Json();
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static Party_TabActivity party_reference;
	/**
	 * Rows of party_List that match the search text, rebuilt by SearchMe.
	 */
	public static List<Leader_Beans> list_sort = new ArrayList<Leader_Beans>();
	ListView mlist;
	Context context;
	TabActivity parentTab;
	TextView nav_title_txt;
	Button back_btn, share_btn;
	EditText search_et;
	/**
	 * True until the first onResume, which skips the reset because onCreate has already registered
	 * the receiver.
	 */
	boolean firsttime;
	Thread thread;
	/**
	 * Blocks scroll-triggered loads while a page is in flight; it starts true, so no scroll load
	 * happens before returnRes first clears it.
	 */
	boolean loadmore = true;
	View footerView;
	/**
	 * First visible row at the last onScroll, shown again by returnRes after the adapter is reset.
	 */
	int first_item;
	ScrollView scroll_sv;
	TextView no_rslt_txt;
	/**
	 * Name filter sent as the name query parameter, taken from a letter view's tag or from the
	 * submitted search text.
	 */
	String alphabetclick;
	private GoogleAnalytics myInstance;
    private Tracker myTracker;
	private List<View> history;
	/**
	 * Set by mConnReceiver; onScroll loads more pages only while it is true.
	 */
	boolean netavailable = false;
	/**
	 * Offset of the next page to request; each loaded page moves it on by 10, matching maxcount.
	 */
	int curr_off = 0;
	int maxcount = 10;
	/**
	 * 0 while more pages may exist and 1 once a short or empty page marks the end, which stops
	 * onScroll loading and keeps SearchMe from showing the footer.
	 */
	int scrollable = 0;
	int textlength = 0;
	/**
	 * party_List holds every row loaded for the current filter; partyoff_list holds the last page
	 * fetched by loadMoreListItems.
	 */
	public static List<Leader_Beans> party_List, partyoff_list;
	DataList_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		party_reference = this;
		myInstance = GoogleAnalytics.getInstance(Party_TabActivity.this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("Party_screen");
 		myInstance = GoogleAnalytics.getInstance(Party_TabActivity.this);
 		myTracker = myInstance.getTracker("UA-00000000-0");
 		myTracker.sendView("party_Screen");
		alphabetclick = "";
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footer_layout, null, false);
		adapter = new DataList_Adapter(this, Constants.Party_List, party_List,
				null, null, null);
		party_List = new ArrayList<Leader_Beans>();
		history = new ArrayList<View>();
		LayoutInflater mLayoutInflater = LayoutInflater.from(getParent());
		View viewToLoad = mLayoutInflater.inflate(R.layout.leaderlist, null);
		setContentView(viewToLoad);
		history.add(viewToLoad);

		LinearLayout v = (LinearLayout) findViewById(R.id.alphabetical_layout);

		// Each of the first 26 children of the letter row gets a listener, and the tapped view's
		// tag becomes the name filter.
		for (int i = 0; i < 26; i++) {
			TextView letterView = (TextView) v.getChildAt(i);
			letterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alphabetclick = v.getTag().toString();
					scrollable = 0;
					curr_off = 0;
					party_List = new ArrayList<Leader_Beans>();
					partyoff_list = new ArrayList<Leader_Beans>();
					list_sort = new ArrayList<Leader_Beans>();
					// Registering for the sticky connectivity broadcast hands the current network
					// state to mConnReceiver at once, which then refetches from offset 0 because
					// party_List was just emptied.
					registerReceiver(mConnReceiver, new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION));
					System.out.println("viewclick here:" + v.getTag());
				}
			});
		}
		search_et = (EditText) findViewById(R.id.search_edit);
		no_rslt_txt = (TextView) findViewById(R.id.no_result_txt);
		parentTab = (TabActivity) getParent();
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);
		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		share_btn = (Button) parentTab.findViewById(R.id.right_btn);
		scroll_sv = (ScrollView) findViewById(R.id.scroll);
		scroll_sv.setVisibility(View.VISIBLE);
		back_btn.setVisibility(Button.GONE);
		search_et.setHint("Party Name");
		// With no input type the keyboard stays hidden until the field is touched; the touch
		// listener below then switches to text input and passes the touch on.
		search_et.setInputType(InputType.TYPE_NULL);
		search_et.addTextChangedListener(Text_Listener);
		mlist = (ListView) findViewById(R.id.mlist);
		firsttime = true;
		registerReceiver(mConnReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		search_et.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				search_et.setCursorVisible(true);
				search_et.setInputType(InputType.TYPE_CLASS_TEXT);
				search_et.onTouchEvent(event);
				return true;
			}
		});

		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Submitting a search works like a letter click but uses the typed text as the
				// server-side filter.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_NONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
					alphabetclick = search_et.getText().toString();
					scrollable = 0;
					curr_off = 0;
					party_List = new ArrayList<Leader_Beans>();
					partyoff_list = new ArrayList<Leader_Beans>();
					list_sort = new ArrayList<Leader_Beans>();
					registerReceiver(mConnReceiver, new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION));
					return true;
				}
				return false;
			}
		});

		// list view properties
		mlist.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 with 6 visible rows of 11 total gives lastInScreen
				// 11, which equals the total, so a page load starts if none is pending. loadmore
				// is set before the thread starts, so later scroll events do not start a second
				// load.
				if (scrollable == 0) {
					if (netavailable) {
						first_item = firstVisibleItem;
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if ((lastInScreen == totalItemCount) && !(loadmore)) {
							loadmore = true;
							thread = new Thread(null, loadMoreListItems);
							thread.start();
						}
					}
				}
			}

		});

		mlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty party_List means nothing has loaded, and this is reported as a network
				// error.
				if (party_List.size() == 0) {
					Constants.getToast(context, Constants.NETWORK_ERROR);
				} else {
					if (mlist.getFooterViewsCount() > 0) { // Remove Footer View
						mlist.removeFooterView(footerView);
					}
					Intent i = new Intent(context, List_Detail_Activity.class);
					i.putExtra("listType", Constants.Party_List);
					i.putExtra("position", position);
					startActivity(i);
				}
			}

		});
	}

	@Override
	protected void onResume() {
		nav_title_txt.setText("Political Parties");
		back_btn.setVisibility(Button.GONE);
		share_btn.setVisibility(Button.GONE);

		// Later resumes follow an onPause that unregistered the receiver, so it is registered
		// again. With a network the lists are cleared first so the receiver reloads from offset 0;
		// offline, the loaded rows are kept.
		if (firsttime) {
			firsttime = false;
		} else {
			if (Constants.isNetworkAvailable(context)) {
				curr_off = 0;
				scrollable = 0;
				partyoff_list = new ArrayList<Leader_Beans>();
				party_List = new ArrayList<Leader_Beans>();
				list_sort = new ArrayList<Leader_Beans>();
			}
			registerReceiver(mConnReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
		super.onResume();
	}

	/**
	 * Starts the child activity under id in the local activity manager and shows its window's
	 * decor view, pushed on history so back can return to the previous view.
	 */
	public void replaceContentView(String id, Intent newIntent, int flag) {
		View view = getLocalActivityManager()
				.startActivity(id, newIntent.addFlags(flag)).getDecorView();
		history.add(view);
		setContentView(view);
	}

	public void back() {
		// Drops the top view and shows the one below it; any exception is printed, not thrown.
		if (history.size() > 0) {
			try {
				history.remove(history.size() - 1);
				setContentView(history.get(history.size() - 1));
				back_btn.setVisibility(Button.GONE);
				share_btn.setVisibility(Button.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void SearchMe() {
		mlist.setVisibility(View.VISIBLE);
		// textlength limits the prefix compare: names shorter than the text are skipped so that
		// subSequence stays in range.
		textlength = search_et.getText().length();
		list_sort.clear();
		if ((party_List != null) && (party_List.size() > 0)) {
			for (int i = 0; i < party_List.size(); i++) {
				if (textlength <= party_List.get(i).getName().length()) {
					// A row matches if its name starts with the text, ignoring case, or contains a
					// space followed by the text, so a later word can match. For example, "con"
					// matches "National Congress" through " Con". Empty text matches every row.
					if (search_et
							.getText()
							.toString()
							.equalsIgnoreCase(
									(String) party_List.get(i).getName()
											.subSequence(0, textlength))
							|| Pattern
									.compile(
											Pattern.quote(" "
													+ search_et.getText()
															.toString()),
											Pattern.CASE_INSENSITIVE)
									.matcher(party_List.get(i).getName())
									.find()) {
						list_sort.add(party_List.get(i));
					}
				}
			}
		}
		if (mlist.getFooterViewsCount() > 0) {// Hide Footer View
			footerView.setVisibility(View.INVISIBLE);
		}
		// The footer shows again only while paging can go on and the filter kept every loaded row,
		// as when the search box is cleared.
		if ((scrollable != 1)
				&& (list_sort.size() == party_List.size() && party_List.size() > 0)) {
			footerView.setVisibility(View.VISIBLE);
		}
		if (list_sort.size() == 0) {
			no_rslt_txt.setVisibility(View.VISIBLE);
			mlist.setVisibility(View.GONE);
		} else {
			no_rslt_txt.setVisibility(View.GONE);
			// The filtered list gets its own adapter, and returnRes rebinds this one until another
			// adapter replaces it.
			adapter = new DataList_Adapter(this, Constants.Party_List,
					list_sort, null, null, null);
			mlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the first page for the current filter behind a progress dialog; onPostExecute reads
	 * the result on the UI thread.
	 */
	public class Get_Parties_task extends AsyncTask<Void, Void, Void> {
		String task;
		int button;
		Boolean operation_response;
		Boolean getState_response;
		int state;
		private ProgressDialog progressDialog = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, null, "Loading...",
					true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			party_List = mLeaderParty_Json
					.parseLeaders_Json(
							Constants.PartyList_Api + "&offset=" + curr_off
									+ "&maxCount=" + maxcount + "&name="
									+ Uri.encode(alphabetclick), Constants.Party_List);
			// A null parse result falls back to LeaderParty_Json.getPartyList().
			if ((party_List == null)) {
				party_List = LeaderParty_Json.getPartyList();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Nothing is updated once the activity is finishing.
			if (!isFinishing()) {
				System.out.println("LeaderParty_Json.connectionTimeOut == "
						+ LeaderParty_Json.connectionTimeOut);
				// connectionTimeOut is a static flag set by the parser; 1 means the request timed
				// out, and only a toast is shown.
				if (LeaderParty_Json.connectionTimeOut == 1) {
					Constants.getToast(context, Constants.NETWORK_ERROR);
				} else if ((party_List != null) && (party_List.size() > 0)) {
					if (mlist.getFooterViewsCount() == 0) {// Add Footer View
						// The footer is added as a non-selectable row below the items.
						mlist.addFooterView(footerView, null, false);
					}
					if (party_List.size() == 0) {
						no_rslt_txt.setVisibility(View.VISIBLE);
						mlist.setVisibility(View.GONE);
					} else {
						no_rslt_txt.setVisibility(View.GONE);
						mlist.setVisibility(View.VISIBLE);
					}
					adapter = new DataList_Adapter(Party_TabActivity.this,
							Constants.Party_List, party_List, null, null, null);
					mlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// The first page took offsets 0 to 9, so the next request starts at 10, and
					// that page is fetched at once instead of waiting for a scroll.
					curr_off = curr_off + 10;
					thread = new Thread(null, loadMoreListItems);
					thread.start();

				} else {
					// An empty or null result shows the no-result text over an empty adapter.
					party_List = new ArrayList<Leader_Beans>();
					no_rslt_txt.setVisibility(View.VISIBLE);
					mlist.setVisibility(View.GONE);
					adapter = new DataList_Adapter(Party_TabActivity.this,
							Constants.Party_List, party_List, null, null, null);
					mlist.setAdapter(adapter);
				}
				if ((progressDialog != null) && (progressDialog.isShowing())) {
					progressDialog.dismiss();
				}
			}
		}

	}

	/**
	 * Runs on a plain thread: it fetches the page at curr_off, then hands the result to the UI
	 * thread.
	 */
	private Runnable loadMoreListItems = new Runnable() {
		public void run() {
			loadmore = true;
			// Captures the list this page belongs to, so the UI step can tell whether a letter or
			// search has replaced it in the meantime.
			final List<Leader_Beans> target = party_List;
			partyoff_list = new ArrayList<Leader_Beans>();
			partyoff_list = mLeaderParty_Json
					.parseLeaders_Json(
							Constants.PartyList_Api + "&offset=" + curr_off
									+ "&maxCount=" + maxcount + "&name="
									+ Uri.encode(alphabetclick), Constants.Party_List);

			if ((partyoff_list == null)) { // Fall back to the stored party list
				partyoff_list = LeaderParty_Json.getPartyList();
			}
			// On a timeout nothing is appended and curr_off is not advanced, so a later load asks
			// for the same page.
			if (LeaderParty_Json.connectionTimeOut == 1) {
				runOnUiThread(returnRes);
			} else {
				// The shown list grows on the UI thread, where the adapter reads it, and only
				// while it is the list this page was fetched for: a letter or search replaces it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (target == party_List) {
							party_List.addAll(partyoff_list);
							curr_off = curr_off + 10;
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
			// An empty page without a timeout means the end came exactly on a page boundary.
			if ((partyoff_list.size() == 0)
					&& (LeaderParty_Json.connectionTimeOut == 0)) { // Remove Footer View
				mlist.removeFooterView(footerView);
				footerView.setVisibility(View.GONE);
				scrollable = 1;
			}
			// Example: a page of 7 rows gives 7 % 10 = 7, so it is the last page. A full page of
			// 10 gives 0, and paging goes on until an empty page arrives.
			if ((partyoff_list.size() % 10) != 0) { // Last page reached
				if (mlist.getFooterViewsCount() > 0) { // Remove Footer View
					mlist.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
				}
				scrollable = 1;
			}
			// Clearing loadmore lets onScroll start the next page.
			loadmore = false;
			// Rebinds whichever adapter was set last; after a first-page load it wraps party_List,
			// so the appended rows appear.
			mlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Setting the adapter jumps to the top, so the first row seen before is shown again.
			mlist.setSelection(first_item);
		}
	};

	private TextWatcher Text_Listener = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every change to the search text refilters the loaded rows locally without sending a
			// request.
			SearchMe();
		}
	};

	@Override
	protected void onPause() {
		System.out.println("pause");
		// Unregistering a receiver that is not registered throws IllegalArgumentException, and
		// that is ignored here.
		try {
			if (mConnReceiver != null)
				unregisterReceiver(mConnReceiver);
		} catch (Exception e) {
		}
		super.onPause();
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			mlist = (ListView) findViewById(R.id.mlist);
			boolean net_status = Constants.isNetworkAvailable(context);
			if (!net_status) {
				netavailable = false;
				Constants.getToast(context, Constants.NETWORK_ERROR);
			} else {
				netavailable = true;
				// Only an empty list triggers a reload, so a connectivity change with rows already
				// loaded just updates netavailable.
				if ((party_List == null) || (party_List.size() == 0)) {
					curr_off = 0;
					loadmore = true;
					new Get_Parties_task().execute();
				}
			}
		}
	};

}
