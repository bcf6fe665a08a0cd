/*
 * Shows a searchable list of leaders in pages of ten, filled from a web API inside a tab.
 * Registering mConnReceiver starts the first load: when the network is up and leader_List is
 * empty, Get_Leaders_task fetches offset 0 and then starts loadMoreListItems on a background
 * thread. That runnable appends the next page on the UI thread and hands off to returnRes, which
 * updates the footer and decides whether scrolling may load more. Letter taps and the search key
 * reset the offset and lists and register the receiver again, which reloads with the new name
 * filter, while typing filters already loaded leaders locally into list_sort. A stack of views
 * lets replaceContentView and back swap nested screens inside the group.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Json.LeaderParty_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Leaders_TabActivity extends ActivityGroup 
{
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	Button back_btn;
	Button share_btn;
	TabActivity parentTab;
	/**
	 * Holds the loaded leaders shown by the pager. Resets replace it with a new list instead of
	 * clearing it, so a page fetched for an older list can be recognised by identity and dropped.
	 */
	public static List<Leader_Beans> leader_List;
	/**
	 * Local search results built by SearchMe from leader_List.
	 */
	public static List<Leader_Beans> list_sort=new ArrayList<Leader_Beans>();
	EditText search_et;
	TextView nav_title_txt;
	public static Leaders_TabActivity leader_reference;
	ListView mlist;
	Context context;
	/**
	 * loadmore is true while a page fetch runs and stops onScroll from starting a second one;
	 * netavailable is set by mConnReceiver and gates scroll loading.
	 */
	boolean loadmore,netavailable=false;
	Thread thread;
	private List<View> history;
	boolean firsttime=true;
	/**
	 * curr_off is the offset of the next page and grows by 10 per page; maxcount is the page size
	 * sent to the API; scrollable 0 allows scroll loading and 1 stops it after the last page.
	 */
	int curr_off=0,maxcount=10,scrollable=0;
	List<Leader_Beans> leaderoff_List;
	LeaderParty_Json mLeaderParty_Json=new LeaderParty_Json();
	DataList_Adapter adapter; 
	View footerView;
	/**
	 * first_item keeps the first visible row so returnRes can restore the position after resetting
	 * the adapter.
	 */
	int first_item,textlength=0;
	/**
	 * Name filter sent as the name parameter: a letter's tag, the submitted search text, or empty
	 * for no filter.
	 */
	String alphabetclick;
	ScrollView scroll_sv;
	TextView no_rslt_txt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context=this;
		leader_reference=this;
		alphabetclick="";
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0"); 
		myTracker.sendView("Leaders_screen");
		leader_List=new ArrayList<Leader_Beans>();
		history = new ArrayList<View>();
		// Inflated with the parent's inflater and kept as the first history entry, so back() can
		// return to it.
		View v = LayoutInflater.from(getParent()).inflate(R.layout.leaderlist, null);
		setContentView(v);   
		history.add(v); 
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    footerView = inflater.inflate(R.layout.footer_layout, null,false);
		
		adapter = new DataList_Adapter(Leaders_TabActivity.this, Constants.Leaders_List,list_sort, null, null,null);
		  
		mlist=(ListView)findViewById(R.id.mlist);
		search_et=(EditText)findViewById(R.id.search_edit);
		no_rslt_txt=(TextView)findViewById(R.id.no_result_txt);
		scroll_sv=(ScrollView)findViewById(R.id.scroll);
		scroll_sv.setVisibility(View.VISIBLE);
		
		parentTab=(TabActivity)getParent();
		nav_title_txt=(TextView)parentTab.findViewById(R.id.nav_title_txt);
		back_btn=(Button)parentTab.findViewById(R.id.left_btn);
		share_btn=(Button)parentTab.findViewById(R.id.right_btn);
		
		// Expects the alphabetical layout's first 26 children to be TextViews with tags; each tag
		// becomes the API name filter.
		LinearLayout v1 = (LinearLayout)findViewById(R.id.alphabetical_layout);
		for(int i = 0; i < 26; i++)
		{
		   TextView textView = (TextView)v1.getChildAt(i);	   
		   textView.setOnClickListener(new View.OnClickListener() 
		   {
			   @Override
			   public void onClick(View v) 
			   {
				   alphabetclick=v.getTag().toString();
				   scrollable=0;
				   curr_off=0;
	    		   // New empty lists make the receiver start a fresh load, and any page still
	    		   // loading for the old list is discarded.
	    		   leader_List=new ArrayList<Leader_Beans>();
	    		   leaderoff_List=new ArrayList<Leader_Beans>();
	    		   registerReceiver(mConnReceiver, 
			             new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				   System.out.println("viewclick here:"+v.getTag());
			   }
		   });
		 }	
		
		// The first page is loaded from here, through the receiver.
		registerReceiver(mConnReceiver, 
	             new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		search_et.setHint("Leader Name");
		// TYPE_NULL keeps the keyboard closed until the field is touched, where the input type
		// switches to text.
		search_et.setInputType(InputType.TYPE_NULL);
		search_et.addTextChangedListener(Text_Listener);
		search_et.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				search_et.setCursorVisible(true);
				search_et.setInputType(InputType.TYPE_CLASS_TEXT);
				// The touch is forwarded to the field by hand and then consumed by returning true.
				search_et.onTouchEvent(event);
				return true;
			}
		});
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{    
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
		    	boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) 
		        {
		        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		        	alphabetclick=search_et.getText().toString();
		        	System.out.println("text entered "+alphabetclick);
		        	scrollable=0;
					curr_off=0;
		    		leader_List=new ArrayList<Leader_Beans>();
		    		leaderoff_List=new ArrayList<Leader_Beans>();
		    		list_sort=new ArrayList<Leader_Beans>();
		    		 registerReceiver(mConnReceiver, 
				             new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		    		 handled = true;
		        }
		        return handled;
		    }
		});
		
		mlist.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
			{
				
				// Example: firstVisibleItem 5 with 5 visible and 10 total gives lastInScreen 10,
				// which equals the total, so the next page is fetched.
				if(scrollable==0)
				{
					if(netavailable==true)
					{
				    	first_item=firstVisibleItem;
						int lastInScreen = firstVisibleItem + visibleItemCount;
			            if((lastInScreen == totalItemCount) && !(loadmore)) 
			            {
			            	loadmore = true;
			            	thread = new Thread(null, loadMoreListItems);
			            	thread.start();
			            }
					}
				}
			}
		});
		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
    		@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
    		{
    			// An empty list means nothing has loaded, which is reported as a network error.
    			if(leader_List.size()==0)
    			{
    				Constants.getToast(context, Constants.NETWORK_ERROR);
    			}
    			else
    			{
    				if(mlist.getFooterViewsCount()>0)
					{
	    				mlist.removeFooterView(footerView);
					}
    				Intent i=new Intent(context, List_Detail_Activity.class);
    				i.putExtra("listType", Constants.Leaders_List);
    				// The clicked row's position is passed so the detail screen can pick the
    				// entry.
    				i.putExtra("position", position);
					startActivity(i);
    			}
	        }
		});
		
	}
	
	@Override
    protected void onResume() 
	{
		nav_title_txt.setText("Leaders");
		back_btn.setVisibility(View.GONE);
		share_btn.setVisibility(View.GONE);
		// The first resume is skipped because onCreate's registration already loads; later resumes
		// reload from offset 0 when online.
		if(firsttime==true)
		{
			firsttime=false;
		}
		else
		{
			if(Constants.isNetworkAvailable(context))
			{
				 curr_off=0;
				 leader_List=new ArrayList<Leader_Beans>();
				 list_sort=new ArrayList<Leader_Beans>();
				 scrollable=0;
			}
       	   // When offline the lists are kept, and the receiver only shows the error toast.
       	   registerReceiver(mConnReceiver, 
   	             new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		super.onResume();
	}
	
	private BroadcastReceiver mConnReceiver= new BroadcastReceiver() 
	{
		public void onReceive(Context context, Intent intent) 
		{
			mlist=(ListView)findViewById(R.id.mlist);
			boolean net_status=Constants.isNetworkAvailable(context);
			if(net_status==false)
			{
				netavailable=false;
				Constants.getToast(context, Constants.NETWORK_ERROR);
			}
			else
			{
				netavailable=true;
				// Only an empty list starts a load, so repeated connectivity broadcasts do not
				// reload pages already shown.
				if(leader_List==null || leader_List.size()==0)
				{
					leader_List=new ArrayList<Leader_Beans>();
					curr_off=0;
					// Set before the task runs so scrolling cannot start a parallel fetch;
					// returnRes clears it.
					loadmore=true;
	    			new Get_Leaders_task().execute();
				}
			}
		}
	    
	};
	
	/**
	 * Starts the child activity under id, shows its window's decor view and pushes it on history
	 * for back().
	 */
	public void replaceContentView(String id, Intent newIntent, int flag) {
	    View view = getLocalActivityManager().startActivity(id,
	            newIntent.addFlags(flag)).getDecorView();
	    history.add(view);
	    setContentView(view);
	}
	
	public void back() 
	{
		// Pops the top view and shows the one below; with a single entry the lookup at index -1
		// throws, and the exception is printed.
		if (history.size() > 0)
	    {
			try
			{
		        history.remove(history.size()-1);
		        setContentView(history.get(history.size()-1));
		        back_btn.setVisibility(View.GONE);
				share_btn.setVisibility(View.GONE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	        
	    }
	}
	
	
	
	public class Get_Leaders_task extends AsyncTask<Void, Void, Void> 
	{
		private ProgressDialog progressDialog = new ProgressDialog(context);
		int state,button;
	    Boolean operation_response,getState_response;
	    String task;
	    
		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(context, null,"Loading...", true);
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// Example URL tail: offset=0&maxCount=10&name=A, with the name URI-encoded. A null
			// parse result falls back to LeaderParty_Json.getLeaderList().
			leader_List=mLeaderParty_Json.parseLeaders_Json(Constants.Leaders_Api+"&offset="+curr_off+"&maxCount="+maxcount+"&name="+Uri.encode(alphabetclick), Constants.Leaders_List);
        	if(leader_List==null)
        	{
        		leader_List=LeaderParty_Json.getLeaderList();
        	}
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			if(!isFinishing())
			{
				// LeaderParty_Json's static connectionTimeOut flag equal to 1 is reported as a
				// network error.
				if(LeaderParty_Json.connectionTimeOut==1)
    			{
    				Constants.getToast(context, Constants.NETWORK_ERROR);
    			}
				else if(leader_List!=null && leader_List.size()>0)
				{
    				if(mlist.getFooterViewsCount()==0)
    				{
    					// Added once as a non-selectable footer that serves as the loading row.
    					mlist.addFooterView(footerView, null, false);
    				}
	    			if(leader_List.size()==0)
	                {
	    				no_rslt_txt.setVisibility(TextView.VISIBLE);
	    				mlist.setVisibility(ListView.GONE);
	                }
	    			else
	    			{
	    				no_rslt_txt.setVisibility(TextView.GONE);
	    				mlist.setVisibility(ListView.VISIBLE);
	    			}
	        		adapter = new DataList_Adapter(Leaders_TabActivity.this, Constants.Leaders_List,leader_List, null, null,null);
	        		mlist.setAdapter(adapter);
	        		adapter.notifyDataSetChanged(); 
	        		// After the first page the offset is 10, and the second page is fetched at
	        		// once without waiting for a scroll.
	        		curr_off=curr_off+10;
	    			thread = new Thread(null, loadMoreListItems);
	    			thread.start();
				}
				else
				{
					try
					{
					// Exceptions from removing the footer are ignored.
					mlist.removeFooterView(footerView);
					}
					catch (Exception e) 
					{
					}
					leader_List=new ArrayList<Leader_Beans>();
					adapter = new DataList_Adapter(Leaders_TabActivity.this, Constants.Leaders_List,leader_List, null, null,null);
	        		mlist.setAdapter(adapter);
	        		adapter.notifyDataSetChanged(); 
					Constants.getToast(context, "No Leaders");
				}
				// The dialog is dismissed only when shown, and not at all if the activity is
				// finishing.
				if (progressDialog != null && (progressDialog.isShowing())) 
	    		{
	                progressDialog.dismiss();
	    		}
			}
		}
	}
	private Runnable loadMoreListItems = new Runnable() 
	{
	    public void run() 
	    {
	    	loadmore = true;
	    	final List<Leader_Beans> target = leader_List;
	    	leaderoff_List=new ArrayList<Leader_Beans>();
	    	System.out.println("Leader url is"+Constants.Leaders_Api+"&offset="+curr_off+"&maxCount="+maxcount+"&name="+alphabetclick);
	    	// Runs off the UI thread with the curr_off current at that moment; a null result
	    	// becomes an empty page, which ends paging in returnRes.
	    	leaderoff_List=mLeaderParty_Json.parseLeaders_Json(Constants.Leaders_Api+"&offset="+curr_off+"&maxCount="+maxcount+"&name="+Uri.encode(alphabetclick), Constants.Leaders_List);
	        if(leaderoff_List==null)
	        {
	        	leaderoff_List=new ArrayList<Leader_Beans>();
	        }
	        if(LeaderParty_Json.connectionTimeOut==1)
			{
	        	// A timeout appends nothing and leaves scrollable at 0, so a later scroll can try
	        	// the same offset again.
	        	runOnUiThread(returnRes);
			}
	       else
	       {
	    	   // leader_List is updated on the UI thread, where the adapter reads it, right
	    	   // before returnRes tells the adapter of the change, and only while it is the list
	    	   // this page was fetched for: a letter or search replaces it.
	    	   runOnUiThread(new Runnable() {
	    		   public void run() {
	    			   if (target == leader_List) {
	    				   leader_List.addAll(leaderoff_List);
	    				   curr_off=curr_off+10;
	    			   }
	    			   returnRes.run();
	    		   }
	    	   });
	       }
	    }
    };
    
   	private Runnable returnRes = new Runnable()
    {
		public void run() 
		{
		     footerView.setVisibility(View.VISIBLE);
		     if(LeaderParty_Json.connectionTimeOut==1)
			 {
			 }
			else if(leaderoff_List.size()==0)
			 {
	    				// An empty page means there is no more data, so the footer goes and
	    				// scrolling stops loading.
	    				mlist.removeFooterView(footerView);
	    				footerView.setVisibility(View.GONE);
	    				scrollable=1;
			 }
			// A page that is not a multiple of ten is the last one; for example 7 items gives 7 %
			// 10 = 7. A full page of 10 keeps paging.
			if(leaderoff_List.size()%10!=0)
			{
				mlist.removeFooterView(footerView);
				footerView.setVisibility(View.GONE);
				scrollable=1;
			}
			loadmore = false;
			// Setting the adapter again returns the list to the top, so the saved first_item is
			// selected again.
			mlist.setAdapter(adapter);
    		adapter.notifyDataSetChanged();
			mlist.setSelection(first_item);
	     }
     };
    
     public void SearchMe() 
     {
    	 mlist.setVisibility(ListView.VISIBLE);
    	 textlength = search_et.getText().length();
		 list_sort.clear();
		 if(leader_List!=null && leader_List.size()>0)
    	 {
    		 for (int i = 0; i < leader_List.size(); i++) 
		     { 
		            // Names shorter than the typed text are skipped, which keeps subSequence in
		            // range.
		            if (textlength <= leader_List.get(i).getName().length()) 
		            {
		            	// Matches a name that starts with the text or has a later word starting
		            	// with it, ignoring case; quoting treats the text literally. For example
		            	// "ca" matches "Cato" and "Blue Cat". Empty text matches every loaded
		            	// leader.
		            	if (search_et.getText().toString().equalsIgnoreCase((String) leader_List.get(i).getName().subSequence(0, textlength)) || (Pattern.compile(Pattern.quote(" " + search_et.getText().toString()), Pattern.CASE_INSENSITIVE).matcher(leader_List.get(i).getName()).find())) 
		            	{	    	
		            		list_sort.add(leader_List.get(i));
		            	}
		            } 
		            
		     } 
    	 }
    	 // No match hides the list and shows the no-result text.
    	 if(list_sort.size()==0)
         {
        	 no_rslt_txt.setVisibility(TextView.VISIBLE);
        	 mlist.setVisibility(ListView.GONE);
         }
		 else
		 {
			 no_rslt_txt.setVisibility(TextView.GONE);
			 adapter = new DataList_Adapter(Leaders_TabActivity.this, Constants.Leaders_List,list_sort, null,null,null);
	         mlist.setAdapter(adapter);

		 }
	 	     
     }
     
     private TextWatcher Text_Listener = new TextWatcher()
     {
 	    public void  afterTextChanged(Editable s)
 	    {
 	    	
 	    }
 	    public void beforeTextChanged (CharSequence s, int start, int count, int after)
 	    {
 	    	
 	    }
 	    public void onTextChanged (CharSequence s, int start, int before, int count)
 	    {	    		    	  
 	    	// Runs on every edit, filtering again from the full loaded list each time.
 	    	SearchMe();      	      
 	    }
 	};
    
 	@Override
	protected void onPause() 
 	{
 		System.out.println("pause");
 		try
	    {
	    	// Unregistering a receiver that is not registered throws, and that exception is
	    	// ignored here.
	    	unregisterReceiver(mConnReceiver);
	    }
	    catch(Exception e){}
 		super.onPause();
 	}
}
