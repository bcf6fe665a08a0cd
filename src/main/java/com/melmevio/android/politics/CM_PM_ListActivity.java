/*
 * Lists CM or PM candidates inside a tab screen, loading the first page through Get_Leaders_task
 * and each later page on a plain thread when the list is scrolled to its end, and filtering the
 * loaded names locally as the search box changes. mConnReceiver is registered in onResume and on a
 * search action, and unregistered in onPause; when the network is up and leader_List is empty it
 * starts the first-page fetch from offset 0. onResume and a search action reset the paging state
 * and lists, so the fetch starts again from offset 0. The paging fields and static lists are
 * shared by the UI thread, the receiver and the background fetch.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Json.CM_PM_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a paged, searchable list of leaders fetched from the server 10 at a time; listType CM_List
 * titles it as CM and asks for the CM candidates of the "state" extra, anything else as PM.
 */
public class CM_PM_ListActivity extends Activity {
	/**
	 * curr_off is the server offset of the next page; maxcount is the page size sent as maxCount.
	 * curr_off advances by a literal 10 and returnRes finds the last page by a multiple of 10, so
	 * both assume maxcount is 10.
	 */
	int curr_off = 0, maxcount = 10;
	/**
	 * 0 while more pages may exist; returnRes sets it to 1 on a short or empty page, and a search
	 * or resume puts it back to 0.
	 */
	int scrollable = 0;
	View footerView;
	/**
	 * leader_List holds every loaded leader and is replaced, not cleared, on a reset;
	 * leaderoffset_list holds only the latest page.
	 */
	public static List<CM_PM_Beans> leader_List, leaderoffset_list;
	/**
	 * loadmore blocks scroll paging while a fetch runs. netavailable is set only by mConnReceiver
	 * and starts false, so scroll paging waits for its first broadcast.
	 */
	boolean loadmore = false, netavailable;
	Context context;
	Thread thread;
	int first_item;
	TabActivity parentTab;
	boolean firsttime = true;
	CM_PM_Json mCM_PM_Json = new CM_PM_Json();
	ListView mlist;
	DataList_Adapter adapter;
	String alphabetclick;
	EditText search_et;
	int textlength = 0;
	/**
	 * Filled by SearchMe, which clears and refills this same list each time.
	 */
	public static List<CM_PM_Beans> list_sort = new ArrayList<CM_PM_Beans>();
	TextView no_rslt_txt;
	Button back_btn;
	TextView nav_title_txt;
	private Tracker myTracker;
	private GoogleAnalytics myInstance;
	int listType;
	String stateName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaders_list);
		context = this;

		myInstance = GoogleAnalytics.getInstance(this);

		myTracker = myInstance.getTracker("UA-XXXXXXXX-X");

		myTracker.sendView("Cm_screen");

		alphabetclick = "";

		loadmore = true;

		// getExtras() returns null when the intent has no extras, so a missing bundle throws here.
		listType = getIntent().getExtras().getInt("listType");
		stateName = getIntent().getExtras().getString("state");

		leader_List = new ArrayList<CM_PM_Beans>();

		mlist = (ListView) findViewById(R.id.mlist);
		search_et = (EditText) findViewById(R.id.search_edit);
		no_rslt_txt = (TextView) findViewById(R.id.no_result_txt);

		adapter = new DataList_Adapter(CM_PM_ListActivity.this, listType, null, null, leader_List, null);

		// The grandparent activity is the TabActivity that owns the back button and title bar; the
		// progress dialog is also shown on it.
		parentTab = (TabActivity) getParent().getParent();
		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);

		Typeface tf = Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path);

		nav_title_txt.setTypeface(tf);
		back_btn.setVisibility(View.VISIBLE);

		adapter = new DataList_Adapter(CM_PM_ListActivity.this, listType, null, null, leader_List, null);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is added only after a first page arrives, and removed once paging ends or the
		// network drops.
		footerView = inflater.inflate(R.layout.footer_layout, null, false);

		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
				More_TabActivity.more_reference.back();
			}
		});

		// Input type 0 keeps the keyboard closed until the box is touched, where the touch
		// listener switches it to text input.
		search_et.setInputType(0);
		search_et.addTextChangedListener(Text_Listener);

		mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// scrollable turns 1 once a short or empty page arrives, which stops paging;
				// loadmore is set here, before the thread starts, and stays true while a fetch is
				// in progress, so only one background fetch runs at a time.
				if (scrollable == 0 && netavailable) {
					first_item = firstVisibleItem;
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if (lastInScreen == totalItemCount) {
						if (loadmore == false) {
							loadmore = true;
							thread = new Thread(null, loadMoreListItems);
							thread.start();
						}
					}
				}
			}
		});

		search_et.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				search_et.setCursorVisible(true);
				search_et.setInputType(InputType.TYPE_CLASS_TEXT);
				search_et.onTouchEvent(event);
				return true;
			}
		});

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
					// A search action restarts the server query: the text becomes the name
					// parameter, paging returns to offset 0, and the new empty lists let the
					// receiver's empty-list check pass.
					alphabetclick = search_et.getText().toString();
					scrollable = 0;
					curr_off = 0;
                    leader_List = new ArrayList<CM_PM_Beans>();
                    leaderoffset_list = new ArrayList<CM_PM_Beans>();
                    list_sort = new ArrayList<CM_PM_Beans>();
					// Connectivity changes are a sticky broadcast, so registering makes
					// mConnReceiver run with the current state and fetch the first page.
					CM_PM_ListActivity.this.registerReceiver(mConnReceiver,
							new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
					handled = true;

				}
				return handled;

			}
		});

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// An empty list means no page has loaded, which is reported as a network error.
				if (leader_List.size() == 0) {
					Constants.getToast(context, Constants.NETWORK_ERROR);
				} else {
					if (mlist.getFooterViewsCount() > 0)
						mlist.removeFooterView(footerView);
					// The detail screen gets only the list type and row position, not the leader
					// itself.
					Intent i = new Intent(parentTab, List_Detail_Activity.class);
					i.putExtra("listType", listType);
					i.putExtra("position", position);
					startActivity(i);

				}

			}

		});

	}

	@Override
	protected void onResume() {
		System.out.println("cmpm resume");
		if (listType == Constants.CM_List)
			nav_title_txt.setText("CM Candidates");
		else
			nav_title_txt.setText("PM Candidates");

		// The reset happens only with a network. The receiver registered below then finds
		// leader_List empty and reloads from offset 0 on each resume.
		if (Constants.isNetworkAvailable(parentTab)) {
			curr_off = 0;
			scrollable = 0;
			loadmore = true;

			list_sort = new ArrayList<CM_PM_Beans>();
			leaderoffset_list = new ArrayList<CM_PM_Beans>();
			leader_List = new ArrayList<CM_PM_Beans>();

		}
		CM_PM_ListActivity.this
				.registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		back_btn.setVisibility(View.VISIBLE);

		super.onResume();
	}

	private Runnable loadMoreListItems = new Runnable() {
		public void run() {
			loadmore = true;
			// Captured before the slow request so that a list replaced in the meantime can be told
			// apart.
			final List<CM_PM_Beans> target = leader_List;
			leaderoffset_list = new ArrayList<CM_PM_Beans>();
			leaderoffset_list = mCM_PM_Json.parseCM_PM_Json((listType == Constants.CM_List ? Constants.CM_Api + Uri.encode(stateName) : Constants.PM_Api) + "&offset=" + curr_off + "&maxCount="
					+ maxcount + "&name=" + Uri.encode(alphabetclick), Constants.PM_List);
			if (leader_List == null)
				leader_List = CM_PM_Json.getPM_List();
			// On a timeout nothing is appended and curr_off stays, so the next scroll to the end
			// asks for the same offset.
			if (CM_PM_Json.connectionTimeOut == 1) {
				runOnUiThread(returnRes);
			} else {
				// The shown list grows on the UI thread, where the adapter reads it, and only while
				// it is the list this page was fetched for: a search replaces it.
				runOnUiThread(new Runnable() {
					public void run() {
						if (target == leader_List) {
							leader_List.addAll(leaderoffset_list);

							curr_off = curr_off + 10;
						}
						returnRes.run();
					}
				});
			}

		}
	};

	private Runnable returnRes = new Runnable() {
		public void run() {
			footerView.setVisibility(View.VISIBLE);

			// An empty or short page means there is nothing more to load
			if (leaderoffset_list != null) {
				if (leaderoffset_list.size() == 0) {
					mlist.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
					scrollable = 1;
				}
				// Size 0 passes the first check but not this one, since 0 % 10 is 0; a page of 10
				// keeps paging, while a page of 7 stops it.
				if ((leaderoffset_list.size() % 10) != 0) {
					mlist.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
					scrollable = 1;
				}
			}
			// Setting the adapter again moves the list back to the top, so the saved first visible
			// item is restored. loadmore is cleared last, so the next scroll to the end can fetch.
			mlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			mlist.setSelection(first_item);
			loadmore = false;

		}
	};

	private TextWatcher Text_Listener = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Each keystroke filters only the leaders already loaded; the server is queried only
			// on the search action.
			SearchMe();
		}
	};
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			boolean net_status = Constants.isNetworkAvailable(context);
			if (!net_status) {
				try {
					// The footer may already be gone, and any exception from removing it is
					// ignored.
					if (mlist.getFooterViewsCount() > 0) {
						mlist.removeFooterView(footerView);
					}
				} catch (Exception e) {
				}
				netavailable = false;
				Constants.getToast(context, Constants.NETWORK_ERROR);
			} else {
				netavailable = true;
				// A non-empty list is kept, so reconnecting after a drop does not restart loading;
				// only a list that was reset or never filled is fetched from offset 0.
				if (leader_List != null && leader_List.size() == 0) {
					curr_off = 0;
					loadmore = true;
					new Get_Leaders_task().execute();
				}
			}

		}
	};

	public void SearchMe() {
		mlist.setVisibility(View.VISIBLE);

		textlength = search_et.getText().length();
		list_sort.clear();
		if (leader_List != null && leader_List.size() > 0) {
			for (int i = 0; i < leader_List.size(); i++) {
				// Names shorter than the query are skipped. A name matches if it starts with the
				// query or has a word that starts with it, ignoring case: query "mo" keeps "Modi"
				// by prefix and "Narendra Modi" through " mo". An empty query keeps every leader.
				if ((textlength <= leader_List.get(i).getName().length())) {

					if (search_et.getText().toString()
							.equalsIgnoreCase((String) leader_List.get(i).getName().subSequence(0, textlength))) {
						list_sort.add(leader_List.get(i));

					} else {
						String str_pattern = " " + search_et.getText().toString();
						// Pattern.quote makes any characters in the query match literally.
						Pattern p = Pattern.compile(Pattern.quote(str_pattern), Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(leader_List.get(i).getName());

						if (m.find()) {
							list_sort.add(leader_List.get(i));
						}
					}
				}

			}
		}

		// With no matches the list is hidden behind the no-result text; otherwise a new adapter
		// over list_sort takes the list's place.
		if (list_sort.size() == 0) {
			no_rslt_txt.setVisibility(View.VISIBLE);
			mlist.setVisibility(View.GONE);

		} else {
			no_rslt_txt.setVisibility(View.GONE);
			adapter = new DataList_Adapter(CM_PM_ListActivity.this, listType, null, null, list_sort, null);
			mlist.setAdapter(adapter);
		}
	}

	@Override
	protected void onPause() {
		System.out.println("Pm pause");
		// unregisterReceiver throws when the receiver is not registered; that is ignored, and
		// onResume registers it again.
		try {
			if (mConnReceiver != null) {
				CM_PM_ListActivity.this.unregisterReceiver(mConnReceiver);
			}
		} catch (Exception e) {

		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and handed to the tab group's back navigation, so the default finish of
		// this activity does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			More_TabActivity.more_reference.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Loads the first page in the background, replacing leader_List outright. On the UI thread it
	 * then shows that page and starts loadMoreListItems at once for the second page. loadmore
	 * stays true from the receiver until that run's returnRes clears it.
	 */
	public class Get_Leaders_task extends AsyncTask<Void, Void, Void> {
		Boolean operation_response, getState_response;
		String task;
		int button, state;
		private ProgressDialog progressDialog = new ProgressDialog(parentTab);

		protected void onPreExecute() {
			// The dialog created with the field is replaced by the one show() returns, and that
			// one is dismissed.
			progressDialog = ProgressDialog.show(parentTab, null, "Loading...", true);

		}

		protected Void doInBackground(Void... value) {
			leader_List = mCM_PM_Json.parseCM_PM_Json((listType == Constants.CM_List ? Constants.CM_Api + Uri.encode(stateName) : Constants.PM_Api) + "&offset=" + curr_off + "&maxCount="
					+ maxcount + "&name=" + Uri.encode(alphabetclick), Constants.PM_List);
			if (leader_List == null)
				leader_List = CM_PM_Json.getPM_List();
			return null;
		}

		protected void onPostExecute(Void value) {
			// No list work once the activity is finishing.
			if (!isFinishing()) {
				if (CM_PM_Json.connectionTimeOut == 1) {
					Constants.getToast(parentTab, Constants.NETWORK_ERROR);
				} else {
					// An empty first page only shows a toast: the footer stays off and curr_off
					// stays 0.
					if (leader_List != null && leader_List.size() > 0) {
						if (mlist.getFooterViewsCount() == 0)
							mlist.addFooterView(footerView, null, false);
						if (leader_List.size() == 0) {
							no_rslt_txt.setVisibility(View.VISIBLE);
							mlist.setVisibility(View.GONE);
						} else {
							no_rslt_txt.setVisibility(View.GONE);
							mlist.setVisibility(View.VISIBLE);
						}
						adapter = new DataList_Adapter(CM_PM_ListActivity.this, listType, null, null, leader_List, null);
						mlist.setAdapter(adapter);
						// curr_off goes from 0 to 10 before the prefetch thread starts, so that
						// thread requests the second page.
						curr_off = curr_off + 10;
						thread = new Thread(null, loadMoreListItems);
						thread.start();
					} else {
						Constants.getToast(parentTab, "No Minister");
					}

				}
			}
			// The dialog belongs to the tab, which outlives this screen, so it closes either way.
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

}
