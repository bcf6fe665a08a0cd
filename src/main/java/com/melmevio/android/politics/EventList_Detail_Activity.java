/*
 * Shows the details of one event, chosen by position from the lists kept statically by
 * Event_ListActivity, with a square thumbnail and a share action. The caller passes position and
 * listType extras, and the fields are filled only when listType equals Constants.Event_List.
 * Sharing sends the fixed Constants.shareMsg text through the system chooser and needs a network
 * connection.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lst.lazylist.ImageLoader;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class EventList_Detail_Activity extends Activity {

	Button back_btn,share_btn;
	TextView Title_tv,time_tv,location_tv,date_tv,description_tv;
	TextView nav_title_text;
	ImageView thumbImg;
	Activity activity;
	ImageLoader imageLoader;
	int listType,thmb_width;
	/**
	 * A copy of the chosen source list, taken in onCreate, so later changes to
	 * Event_ListActivity's lists do not change this screen's contents.
	 */
	List<PartyEvent_Beans> event_List;
 
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.event_party_detail);	
		activity = this;
		

		 /* *** Google analytics code start *** */
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("eventsdetails_Screen");
		/* *** Google analytics code end *** */
		
		Title_tv = (TextView)findViewById(R.id.title_txt);
		thumbImg = (ImageView)findViewById(R.id.thmb_img);
		location_tv = (TextView)findViewById(R.id.detail_loc_val);
		date_tv = (TextView)findViewById(R.id.detail_date_val);
		time_tv = (TextView)findViewById(R.id.detail_time_val);
		description_tv = (TextView)findViewById(R.id.description_val);
		
		back_btn = (Button)findViewById(R.id.left_btn);
		share_btn = (Button)findViewById(R.id.right_btn);
		nav_title_text = (TextView)findViewById(R.id.nav_title_txt);
		
		back_btn.setVisibility(View.VISIBLE);
		share_btn.setVisibility(View.VISIBLE);
		
		
		Typeface tf = Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path);
		nav_title_text.setTypeface(tf);
		Display display = getWindowManager().getDefaultDisplay(); 
		// The thumbnail side is two sevenths of the display width in pixels, rounded down after
		// multiplying: a 720-pixel display gives 1440 / 7 = 205, whereas dividing first would give
		// 204.
		thmb_width = 	display.getWidth() * 2 / 7;
		
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(thmb_width, thmb_width);
		parms.setMargins(15, 10, 5, 10);
		thumbImg.setLayoutParams(parms);
		
		int pos=getIntent().getExtras().getInt("position");
		listType = getIntent().getExtras().getInt("listType");

		imageLoader = new ImageLoader(this, listType);
	
		if(listType==Constants.Event_List){
			
			nav_title_text.setText("Event Detail");
			// These labels are overwritten below by the city and the event date when the list has
			// entries.
			location_tv.setText("Party : ");
			date_tv.setText("State : ");
			event_List = new ArrayList<PartyEvent_Beans>();
			// list_sort is used when it has entries and event_List otherwise; position must be a
			// valid index into the chosen list.
			if(Event_ListActivity.list_sort.size()>0)
				event_List.addAll(Event_ListActivity.list_sort);
			else
				event_List.addAll(Event_ListActivity.event_List);
			
			if(event_List!=null&&event_List.size()>0){
				
				Title_tv.setText(event_List.get(pos).getEventTitle());
				time_tv.setText(event_List.get(pos).getEventTime());
				location_tv.setText(event_List.get(pos).getCity());
				date_tv.setText(event_List.get(pos).getEventDate());
				description_tv.setText(event_List.get(pos).getDescription());			
				imageLoader.DisplayImage(event_List.get(pos).getImage(), activity, thumbImg);
			}
		}
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		share_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a network the chooser is not opened and a dialog is shown instead.
				if(Constants.isNetworkAvailable(activity)){
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				System.out.println(Constants.shareMsg);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,Constants.shareMsg);
				startActivity(Intent.createChooser(shareIntent, "Share via"));
				}else{
					Constants.showDialogOK(activity, Constants.NO_NETWORK);
				}
				
					
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		
		// Sets both navigation buttons visible again each time the screen comes back to the
		// foreground.
		back_btn.setVisibility(View.VISIBLE);
		share_btn.setVisibility(View.VISIBLE);
		super.onResume();
	}
	
	
}
