/*
 * Shows a list of state names fetched from a web service and opens a candidate list for the state
 * that is tapped. A connectivity receiver, registered in onCreate and again in each later
 * onResume, starts a GetStateList task while the list is still empty. The task downloads and
 * parses on a worker thread into State_list, then builds a StateAdapter over that array on the
 * main thread. The title, the back button and navigation belong to the enclosing tab and
 * More_TabActivity, so this screen reaches them through its parents and a shared reference.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists states from Constants.PmState_Api inside a nested tab. Tapping a row shows that state's CM
 * candidates inside More_TabActivity's group. The list is loaded from the connectivity receiver, not directly in onCreate.
 */
public class States_List extends Activity
{
	EditText search_et;
	ListView mList;
	String[] State_list;
	StateAdapter adapter;
	/**
	 * result, parse_error and connectionTimeout are static, so every instance of this screen
	 * shares them and they hold the values from the most recent download.
	 */
	static String result;
	static String parse_error;
	Context contxt;
	TabActivity parentTab;
	TextView nav_title_txt;
	Button back_btn;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	static int connectionTimeout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaders_list);
		contxt = this;
		myInstance=GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("State_screen");
		
		mList =(ListView) findViewById(R.id.mlist);
		search_et=(EditText) findViewById(R.id.search_edit);
		// This screen sits two levels below the TabActivity, and its title, back button and
		// progress dialog all use that tab's views and context.
		parentTab = (TabActivity) getParent().getParent();
		back_btn=(Button) parentTab.findViewById(R.id.left_btn);
		nav_title_txt=(TextView) parentTab.findViewById(R.id.nav_title_txt);
		Typeface tf = Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);
		back_btn.setVisibility(View.VISIBLE);
		search_et.setVisibility(View.GONE);
		nav_title_txt.setText("State");
		// Starting with an empty array makes the receiver's length check true, so the first
		// connectivity broadcast with the network up triggers the load.
		State_list=new String[0];
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
		// once, and that delivery starts the first load.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		back_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				More_TabActivity.more_reference.back();
				
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent i = new Intent(contxt, CM_PM_ListActivity.class);
				i.putExtra("listType", Constants.CM_List);
				// position indexes State_list, the same array the adapter was built from, so row
				// positions match.
				i.putExtra("state",State_list[position]);
				More_TabActivity.more_reference.replaceContentView("CM_PM", i, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		// Unregistering here pairs with the registration in onCreate or onResume, so the receiver
		// is active only while this screen is in front.
		try {
			if (mConnReceiver != null)
				unregisterReceiver(mConnReceiver);
		} catch (Exception e) {
			
		}
		super.onPause();
	}
	
	boolean firstrun=true;
	@Override
	protected void onResume() 
	{
		System.out.println("state resume");
		// These tab views are shared with other screens, so they are set again each time this
		// screen returns.
		back_btn.setVisibility(View.VISIBLE);
		search_et.setVisibility(View.GONE);
		nav_title_txt.setText("State");
		// on the first run the receiver is already registered in onCreate
		if(firstrun)
		{
			firstrun=false;
		}
		else
		{
			registerReceiver(mConnReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
		super.onResume();
	}
	
	
	private BroadcastReceiver mConnReceiver= new BroadcastReceiver() 
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean net_status=Constants.isNetworkAvailable(context);
			if(!net_status)
			{
				Constants.getToast(context, Constants.NETWORK_ERROR);
			}
			else
			{
				// Once a load has filled State_list, later broadcasts do nothing; while it is
				// still empty, each broadcast with the network up starts another download.
				if(State_list.length==0)
				{
					new GetStateList().execute();
				}
			}
		}
	};
	
	/**
	 * Runs on the GetStateList worker thread. A failed download sets connectionTimeout to 1. A body
	 * such as {"error":"false","State_list":[{"electionState":"A"}]} is wrapped as {States:...}
	 * before it is parsed.
	 */
	void parseStateList(String path)
	{
		try 
		{
			 // Reset on every call, so a failure from an earlier run does not carry over into this
			 // one.
			 connectionTimeout=0;
		     URL myurl = new URL(path);
		     URLConnection conn = myurl.openConnection();
		     BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		     String inline = "";
		     StringBuffer sb = new StringBuffer("");
		     while(true)
		     {
		    	 inline=in.readLine();
		    	 if(inline==null)
		    	 {
		    		 break;
		    	 }
		    	 sb.append(inline);
		     }
		     in.close();	
		     result=sb.toString();
		     // wrap the response so it can be read as a single JSON object
		     result="{States:"+result+"}";
		} 
		catch (Exception e) 
		{
		    connectionTimeout=1;
		}
		try 
		{
			JSONObject nameObj=new JSONObject(result);
			nameObj=nameObj.getJSONObject("States");
			
			parse_error=nameObj.getString("error");
			// When error is not "false", or State_list is an empty array, State_list keeps its
			// earlier contents, so on a first load the list stays empty and the next connectivity
			// broadcast tries again.
			if(parse_error.equalsIgnoreCase("false"))
			{
				JSONArray States_arr=(JSONArray)nameObj.get("State_list");
					if(States_arr.length()>0)
					{
						State_list=new String[States_arr.length()];
						for(int i=0;i<States_arr.length();i++)
						{
							try 
							{
								JSONObject catObj=States_arr.getJSONObject(i);
								// An element whose electionState cannot be read leaves its slot
								// null, and that row then shows no text.
								State_list[i]=catObj.getString("electionState");
							} catch (Exception e) {
								
							}
						}
					}	
			}
			else
			{
				if(parse_error.equalsIgnoreCase("true"))
				{
				
				}
			}

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the key, so the system does not finish this activity; the tab
		// group handles going back instead.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			More_TabActivity.more_reference.back();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
private class GetStateList extends AsyncTask<Void, Void, Void>
{
	/**
	 * If the screen is finishing, this unshown dialog is kept, isShowing returns false and the
	 * dismiss at the end is skipped.
	 */
	private ProgressDialog progressDialog = new ProgressDialog(parentTab);
	@Override
	protected void onPreExecute() 
	{
		if(!isFinishing())
		{
			progressDialog = ProgressDialog.show(parentTab,null, "Loading...", true);
		}
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Void... params) 
	{
		parseStateList(Constants.PmState_Api);
		return null;
	}
	@Override
	protected void onPostExecute(Void result) 
	{
		if(!isFinishing())
		{
			// connectionTimeout is read here on the main thread after doInBackground has set it on
			// the worker thread.
			if (connectionTimeout==1) 
			{
				Constants.getToast(contxt, Constants.NETWORK_ERROR);
			}
			else
			{
				// The adapter holds the same array as State_list; a later reload assigns a new
				// array to State_list, so it needs a new adapter before it appears.
				adapter=new StateAdapter(State_list);
				mList.setAdapter(adapter);
			}
		}
		// The dialog belongs to the tab, which outlives this screen, so it closes either way.
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
	  	}
		super.onPostExecute(result);
	}
}
private class StateAdapter extends BaseAdapter
{
	private String[] States;
	public StateAdapter(String[]s_List) 
	{
		States=new String[s_List.length];
		States=s_List;
	}

	@Override
	public int getCount() 
	{
		return States.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Rows are recycled: a layout is inflated only when no old view is passed in, and the text
		// is set on every call because a reused view still shows its previous state's name.
		if (convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.statelist_row, parent, false);
		}
		TextView state_name=(TextView) convertView.findViewById(R.id.state_tv);
		state_name.setText(States[position]);
		return convertView;
		
	}
	
}

}
