/*
 * Shows a paged list of party events, filtered by city, inside a nested tab host. A connectivity
 * receiver is registered in onResume and again on each search. When the event list is empty, it
 * starts Get_Event_task to fetch the first page of ten. That task's onPostExecute installs the
 * adapter and starts a worker thread running loadMoreListItems, and scrolling to the bottom starts
 * later pages. Each page is appended on the UI thread, and returnRes refreshes the list and drops
 * the footer once a short page arrives. The static event_List and list_sort are also read by the
 * local text filter SearchMe.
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
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.Json.PartyEvent_Json;
import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Event_ListActivity extends Activity {
 ListView mlist;
 EditText search_et;
 TextView no_rslt_txt;
 DataList_Adapter adapter;
 Context context;
  int listType;
  Button back_btn,share_btn;
 TabActivity parentTab;
 TextView nav_title_txt;
 /**
  * curr_off is the next server offset and grows by 10 per page, maxcount is the page size, and
  * scrollable set to 1 stops all further paging.
  */
 int curr_off=0,maxcount=10,scrollable=0;
 /**
  * event_List holds every loaded event and eventoff_list holds the most recent page; both are
  * static, so they are shared by every instance of this activity.
  */
 public static List<PartyEvent_Beans> event_List,eventoff_list;
 PartyEvent_Json mPartyEvent_Json=new PartyEvent_Json();
 /**
  * loadmore is true while a page fetch is running, so onScroll does not start a second fetch
  * thread.
  */
 boolean loadmore;
 Thread thread;
 boolean firstrun=true;
 	View footerView;
 	/**
 	 * first_item is recorded on each scroll so returnRes can restore the position after setAdapter
 	 * resets it.
 	 */
 	int first_item;
 boolean netavailable=false,firsttime=true;
 int textlength=0;
 private GoogleAnalytics myInstance;
	 private Tracker myTracker;
 /*
  * This for search
  */
 
 private TextWatcher Text_Listener=new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke refilters only the events already loaded and makes no network
			// request.
			SearchMe();
			
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};
	/*
	 * 
	 * This is for get connection status
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		
			boolean net_status = Constants.isNetworkAvailable(context);
			if(!net_status)
			{
				netavailable=false;
				Constants.getToast(context, Constants.NETWORK_ERROR);
			}
			else
			{
				netavailable=true;
				// Only an empty list triggers a reload, so later connectivity changes do not
				// refetch; a search empties event_List first so that its re-registration reloads
				// for the new city.
				if(event_List==null || event_List.size()==0)
				{
					event_List=new ArrayList<PartyEvent_Beans>();
					list_sort=new ArrayList<PartyEvent_Beans>();
					curr_off=0;
					loadmore=true;
					 new Get_Event_task().execute();
				}
			
			}
			
		}
	};	
	/*
	 * 
	 * Refreshes the list after a page was loaded and drops the footer when no more pages follow
	 */
	private Runnable returnRes = new Runnable() {		
		public void run() {
			footerView.setVisibility(View.VISIBLE);
			if(eventoff_list!=null)
			{
			// An empty page without a timeout means the server has nothing more, so scrollable=1
			// stops onScroll from fetching again.
			if(eventoff_list.size()==0 && PartyEvent_Json.connectionTimeOut==0)
			{
				mlist.removeFooterView(footerView);
				footerView.setVisibility(View.GONE);
				scrollable = 1;
			}
			// A page whose size is not a multiple of ten is the last page: with 7 events, 7%10=7
			// and the footer goes, while a full page of 10 keeps it.
			if(eventoff_list.size()%10!=0)
			{
				mlist.removeFooterView(footerView);
				footerView.setVisibility(View.GONE);
				scrollable = 1;
			}
			}
			// setAdapter returns the list to the top, so setSelection(first_item) puts the user
			// back where the scroll that triggered the fetch left off.
			mlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			mlist.setSelection(first_item);
		// Clearing loadmore lets the next scroll to the bottom start another page.
		loadmore=false;	
		}
	};
	private Runnable loadMoreListItems = new Runnable() {		
		public void run() {		
			// Loads the next page of events in the background
			loadmore=true;
			// The list reference is captured before the fetch so the UI-thread step can tell
			// whether a search replaced event_List in the meantime.
			final List<PartyEvent_Beans> target = event_List;
			
			eventoff_list = new  ArrayList<PartyEvent_Beans>();
			// This blocking request runs on the worker thread; the URL carries the current offset,
			// the page size and the URI-encoded city filter.
			eventoff_list=mPartyEvent_Json.parsePartyEvent_Json(Constants.Events_Api
					+"&offset="+curr_off+"&maxCount="+maxcount+"&city="+Uri.encode(alphabetclick),Constants.Event_List);
			
			if(eventoff_list == null){
				eventoff_list=PartyEvent_Json.getEvent_List();
			}
			
			// After a timeout the page is not appended and the offset stays put, so returnRes only
			// refreshes and the next scroll retries the same offset.
			if(PartyEvent_Json.connectionTimeOut ==1)
			{
				runOnUiThread(returnRes);
			}
			else
			{
				// The shown list grows on the UI thread, where the adapter reads it, and only
				// while it is the list this page was fetched for: a new city replaces it.
				runOnUiThread(new Runnable() {
					public void run() {
						if (target == event_List) {
							event_List.addAll(eventoff_list);
							// The offset moves only when the page is really appended, so a page
							// fetched for an earlier city leaves the new city's offset untouched.
							curr_off = curr_off + 10;
						}
						returnRes.run();
					}
				});
			}
			
			
		}
	};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaders_list);
		myInstance = GoogleAnalytics.getInstance(this);
		 myTracker = myInstance.getTracker("UA-00000000-0");
		  myTracker.sendView("events_Screen");
		event_List=new ArrayList<PartyEvent_Beans>();
		context=Event_ListActivity.this;
		alphabetclick="";
		mlist=(ListView)findViewById(R.id.mlist);
		search_et=(EditText)findViewById(R.id.search_edit);
		no_rslt_txt=(TextView)findViewById(R.id.no_result_txt);
		LayoutInflater layoutInflater=
              (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	footerView = layoutInflater.inflate(R.layout.footer_layout, null, false);
		adapter = new DataList_Adapter(Event_ListActivity.this,listType,null,null,null,event_List);
		// This activity sits two levels inside the tab host; the back and share buttons and the
		// title belong to the outer TabActivity, and onResume sets them again for this screen.
		parentTab = (TabActivity) this.getParent().getParent();
		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		share_btn = (Button) parentTab.findViewById(R.id.right_btn);
		back_btn.setBackgroundResource(R.drawable.custm_back_btn);
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);
		
		Typeface tf = Typeface.createFromAsset(getAssets(),
             Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);
		back_btn.setVisibility(View.VISIBLE);
		share_btn.setVisibility(View.GONE);
		 listType=getIntent().getExtras().getInt("listType");
		 nav_title_txt.setText("Party Events");
			search_et.setHint("City");
		
		// With TYPE_NULL no keyboard appears until the field is touched; the touch listener then
		// switches to text input.
		search_et.setInputType(InputType.TYPE_NULL);
		search_et.addTextChangedListener(Text_Listener);
		search_et.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				search_et.setCursorVisible(true);
				search_et.setInputType(InputType.TYPE_CLASS_TEXT);
				search_et.onTouchEvent(event);
				// The touch is forwarded to the field by hand and then consumed, so focus and
				// cursor handling still happen.
				return true;
			}
		});
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
		      @Override
		      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		       boolean handled = false;
		           // Only the keyboard's search action sends a new request to the server; plain
		           // typing just filters locally through SearchMe.
		           if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				   	    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
				   	    alphabetclick=search_et.getText().toString();
				   	 // Paging state is reset: scrollable 0 turns paging back on, the offset starts
				   	 // at 0, and new empty lists make the receiver fetch again.
				   	 scrollable = 0;
				   	curr_off=0;
    				event_List=new ArrayList<PartyEvent_Beans>();
    				eventoff_list=new ArrayList<PartyEvent_Beans>();
    				list_sort=new ArrayList<PartyEvent_Beans>();
    				// Registering again delivers the sticky connectivity broadcast, which reloads the list
    				registerReceiver(mConnReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		             handled = true;
		          }
		          return handled;
		      }
		  });
  
		
		
		mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Paging runs only while more pages may exist and the network was last reported
				// up.
				if(scrollable == 0 && netavailable)
				{
				first_item = firstVisibleItem;
			    int lastInScreen = firstVisibleItem + visibleItemCount;

			    // The last row, footer included, is on screen when lastInScreen equals
			    // totalItemCount: for example, first item 5 with 6 visible out of 11 starts a
			    // fetch.
			    if((lastInScreen == totalItemCount) && !(loadmore))
			    {						
			    	    loadmore = true;
			    	    thread =  new Thread(null, loadMoreListItems);
			    		thread.start();
					   						    	
			    }
				}
			}
		});
		
		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An empty list means nothing has loaded, so the click shows the network error
				// instead of opening details.
				if(event_List.size()==0)
				{
					Constants.getToast(context, Constants.NETWORK_ERROR);
				}
				else
				{
				Intent i=new Intent(parentTab, EventList_Detail_Activity.class);
				i.putExtra("listType", listType);
				
				if(mlist.getFooterViewsCount()>0)
				mlist.removeFooterView(footerView);
				
				i.putExtra("position", position);
				startActivity(i);
				}
				
						
			}
		});
		
		
		// Stores tab 0 in the preferences, reopens Main_TabActivity and finishes this screen, with
		// transitions set to 0 so no animation plays.
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			   	    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
			   	AppPreferences prefs = new AppPreferences(Event_ListActivity.this);
		        prefs.setcurrenttab(0);
				Intent i=new Intent(context, Main_TabActivity.class);
				
					startActivity(i);
					overridePendingTransition(0, 0);
				  finish();
				  overridePendingTransition(0, 0);
				
			}
		});
		
	}
	protected void onResume() {
		System.out.println("resume events");
		nav_title_txt.setText("Party Events");
		
		back_btn.setBackgroundResource(R.drawable.custm_back_btn);
		share_btn.setVisibility(View.GONE);
		back_btn.setVisibility(View.VISIBLE);
		 // Registering for the sticky connectivity broadcast delivers it at once, so each resume
		 // reloads if the list is empty; onPause unregisters it.
		 registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		super.onResume();
	}
	/*
	 * This is function for searching 
	 */
	public void SearchMe() {
		mlist.setVisibility(View.VISIBLE);
		textlength = search_et.getText().length();
		// list_sort is rebuilt from the full event_List on every change, so deleting characters
		// widens the results again.
		list_sort.clear();
		if(event_List!=null && event_List.size()>0)
		{
			for (int i = 0; i < event_List.size(); i++) {
				// Matches the start of the city or the start of any later word in it
				if (textlength <= event_List.get(i).getCity().length() && (search_et
						.getText()
						.toString()
						.equalsIgnoreCase(
								(String) event_List.get(i).getCity().subSequence(0, textlength))
								|| Pattern.compile(Pattern.quote(" "+search_et .getText().toString()),Pattern.CASE_INSENSITIVE).matcher(event_List.get(i).getCity()).find())) {
			            	 
					list_sort.add(event_List.get(i));
				}
			}
			}
		// An empty result hides the list and shows the no-result text, which also happens when
		// nothing has been loaded.
		if (list_sort.size() == 0) {
			no_rslt_txt.setVisibility(View.VISIBLE);
			mlist.setVisibility(View.GONE);
		} else {
			no_rslt_txt.setVisibility(View.GONE);
			// The filtered rows get their own adapter, replacing the one built on event_List.
			adapter = new DataList_Adapter(Event_ListActivity.this,listType,null,null,null,list_sort);
			mlist.setAdapter(adapter);
		}
	}
	
	/*
	 * 
	 * This is for parsing data from the url
	 */
	public class Get_Event_task extends AsyncTask<Void, Void, Void> {
		String task;
		int state, button;
		Boolean getState_response, operation_response;
		private ProgressDialog progressDialog = new ProgressDialog(parentTab);

		
		protected void onPreExecute() {
			// A modal dialog on the tab host covers the first-page load and is dismissed at the
			// end of onPostExecute.
			progressDialog = ProgressDialog.show(parentTab, null, "Loading...", true);
		}

		
		protected Void doInBackground(Void... params) {
			// The first page replaces event_List on the worker thread, using the offset the
			// receiver or search reset to 0.
			event_List=mPartyEvent_Json.parsePartyEvent_Json(Constants.Events_Api
					+"&offset="+curr_off+"&maxCount="+maxcount+"&city="+Uri.encode(alphabetclick),Constants.Event_List);
			
			if(event_List == null){
				
				event_List=PartyEvent_Json.getEvent_List();
			}
			return null;
		}

		
		protected void onPostExecute(Void result) {
			// UI updates are skipped while the activity is finishing, but the dialog is still
			// dismissed below.
			if (!isFinishing()) {
				
				if(PartyEvent_Json.connectionTimeOut ==1)
				{
					Constants.getToast(parentTab, Constants.NETWORK_ERROR);
				}
				else
				{
					if (event_List != null && event_List.size() > 0) {
						if(event_List.size()==0)
						{
							no_rslt_txt.setVisibility(View.VISIBLE);
							mlist.setVisibility(View.GONE);
						}
						else
						{
							no_rslt_txt.setVisibility(View.GONE);
							mlist.setVisibility(View.VISIBLE);
						}
				
				
				// The footer is added only if it is not already attached, because other paths
				// remove it.
				if(mlist.getFooterViewsCount()==0)
				mlist.addFooterView(footerView,"",false);
				
				adapter = new DataList_Adapter(Event_ListActivity.this,listType,null,null,null,event_List);
				mlist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The offset moves past the first page before the prefetch thread starts, so that
				// thread requests the second page.
				curr_off = curr_off + 10;
				// The second page is fetched right away instead of waiting for the user to scroll.
				thread =  new Thread(null, loadMoreListItems);
	    		thread.start();
	    		} else {
					Constants.getToast(parentTab,"No Event");
					// The events of an earlier city no longer show.
					no_rslt_txt.setVisibility(View.VISIBLE);
					mlist.setVisibility(View.GONE);
				}
				}
			}
			if (progressDialog != null && progressDialog.isShowing() )
				progressDialog.dismiss();
		}
	}
	
	protected void onPause() {
		System.out.println("pause");
		// unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
		// any failure ignored.
		try{
		if(mConnReceiver!=null)
		unregisterReceiver(mConnReceiver);
		}catch (Exception e) {
		}
		super.onPause();
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
   		 // The hardware back key does the same as the back button: it stores tab 0, opens
   		 // Main_TabActivity and finishes.
   		 if (keyCode == KeyEvent.KEYCODE_BACK)
   		 {
   			AppPreferences prefs = new AppPreferences(Event_ListActivity.this);
			prefs.setcurrenttab(0);
   			 Intent i=new Intent(context, Main_TabActivity.class);
				
				startActivity(i);
				overridePendingTransition(0, 0);
			  finish();
			  overridePendingTransition(0, 0);
   			  handled = true;
   		 }
   		 else
   			 handled = super.onKeyDown(keyCode, event);
   		 return handled;
	}
	
	/**
	 * Holds SearchMe's matches and is created up front, so SearchMe can clear it before any search
	 * has run.
	 */
	public static List<PartyEvent_Beans> list_sort = new ArrayList<PartyEvent_Beans>();
	/**
	 * The city filter sent with every request, set from the search field on the search action and
	 * reset to empty in onCreate.
	 */
	String alphabetclick;
}
