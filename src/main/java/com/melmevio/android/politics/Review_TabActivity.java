/*
 * Hosts the Review tab as an activity group: a start view with Lok Sabha and Rajya Sabha buttons,
 * each running Review_ListActivity inside the group with the matching listType and showing its
 * window. Every shown view is pushed on history, and back(), reached by child screens through the
 * static review_reference, pops to the previous view and restores the tab's title bar.
 */
package com.melmevio.android.politics;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class Review_TabActivity extends ActivityGroup {
	TabActivity parentTab;
	Button lok_btn,rajya_btn,back_btn,share_btn;
	TextView nav_title_txt;
	Context contxt; 
	/**
	 * Set in onCreate so embedded list screens can call back() on the group.
	 */
	public static Review_TabActivity review_reference;
	private List<View> history;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contxt = this;
		review_reference = this;
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-XXXXXXXX-X");
		myTracker.sendView("Review_tab");
		history = new ArrayList<View>();
		View v =LayoutInflater.from(getParent()).inflate(R.layout.review_tab, null);
		setContentView(v);
		// The start view is the base of the history stack.
		history.add(v);
		lok_btn = (Button) findViewById(R.id.loksabha_btn);
		rajya_btn = (Button) findViewById(R.id.rajyasabha_btn);
		parentTab = (TabActivity) getParent();
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);
		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		share_btn = (Button) parentTab.findViewById(R.id.right_btn);
		lok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(contxt, Review_ListActivity.class);
				i.putExtra("listType", Constants.LokSabha_List);
				// Both buttons use the id "Review"; with FLAG_ACTIVITY_CLEAR_TOP the local
				// activity manager finishes an instance already running under that id and starts a
				// fresh one for the new intent.
				replaceContentView("Review", i,  Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		rajya_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intnt = new Intent(contxt, Review_ListActivity.class);
				intnt.putExtra("listType", Constants.RajyaSabha_List);
				replaceContentView("Review", intnt,  Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
	}

	@Override
	protected void onResume(){
		// The shared title bar is reset on each resume because child screens retitle it and show
		// the back button.
		nav_title_txt.setText("Reviews");
		back_btn.setVisibility(View.GONE);	
		share_btn.setVisibility(View.GONE);
		super.onResume();
	}

	public void replaceContentView(String id, Intent newIntent,int Flag) {
		// Only the started activity's decor view is kept here; the activity itself stays with the
		// local activity manager under the given id.
		View view = getLocalActivityManager().startActivity(id, newIntent.addFlags(Flag)).getDecorView();
		history.add(view);
		setContentView(view);
	}

	public void back() {
		if (history.size() > 0) {
			try{
				// Drops the top view and shows the one below, then restores the bar as onResume
				// does.
				history.remove(history.size() - 1);
				setContentView(history.get(history.size() - 1));
				back_btn.setVisibility(View.GONE);
				share_btn.setVisibility(View.GONE);
				nav_title_txt.setText("Reviews");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
}
