/*
 * Runs the home tab as an ActivityGroup inside a parent TabActivity. It keeps a stack of views in
 * history and shows child activities inside its own window. The events button starts
 * Event_ListActivity through the LocalActivityManager and pushes that activity's view. The
 * reviews, leaders and parties buttons switch the parent to tabs 3, 2 and 1. The title bar belongs
 * to the parent, and both onResume and back() restyle it. The static home_reference holds the most
 * recently created instance.
 */
package com.melmevio.android.politics;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class Home_TabActivity extends ActivityGroup {
	Context context;
	Button eventsBtn;
	Button reviewBtn;
	Button leaderBtn;
	Button partiesBtn;
	public static Home_TabActivity home_reference;
	TabActivity parentTab;
	TextView nav_title_txt;
	Button back_btn, share_btn;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	private List<View> history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// Public static handle on the newest instance; it is overwritten each time onCreate runs.
		home_reference = this;

		history = new ArrayList<View>();
		
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.home_tab, null);
		this.setContentView(viewToLoad);
		
		// ---------- Initializing Google Analytics Tracker --------//
		EasyTracker.getInstance().activityStart(this);
		// Started here and stopped in onDestroy, so the two calls pair up over the activity's
		// life.
		EasyTracker.getInstance().setContext(this);

		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("Home_screen");
		// The home view is the first entry of history, and back() never removes the entry at index
		// 0.
		history.add(viewToLoad);


		eventsBtn = (Button) findViewById(R.id.events_btn);
		reviewBtn = (Button) findViewById(R.id.review_btn);
		leaderBtn = (Button) findViewById(R.id.leaders_btn);
		partiesBtn = (Button) findViewById(R.id.parties_btn);

		// getParent() must be a TabActivity or this cast throws. The title text and both bar
		// buttons are looked up in the parent's layout, not in this one.
		parentTab = (TabActivity) getParent();
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);

		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		share_btn = (Button) parentTab.findViewById(R.id.right_btn);

		eventsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context, Event_ListActivity.class);
				i.putExtra("listType", Constants.Event_List);
 				// Each tap starts the list under the same id "Details" and pushes one more view
 				// onto history.
 				replaceContentView("Details", i,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});

		reviewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentTab.getTabHost().setCurrentTab(3);
			}
		});

		leaderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentTab.getTabHost().setCurrentTab(2);
			}
		});

		partiesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentTab.getTabHost().setCurrentTab(1);
			}
		});
	}

	@Override
	protected void onResume() {
		// back() sets the same bar look, so any change here should also be made there.
		nav_title_txt.setText(getResources().getString(R.string.app_name));
		back_btn.setVisibility(View.VISIBLE);
		share_btn.setVisibility(View.VISIBLE);
		
		share_btn.setBackgroundResource(R.drawable.reportbug_hover);

		back_btn.setBackgroundResource(R.drawable.feedback_selector);
		
		super.onResume();
	}
	
	/**
	 * Starts the intent as an embedded activity under id, with flag added, then takes its window's
	 * decor view. That view is pushed onto history and shown; back() pops it again.
	 */
	public void replaceContentView(String id, Intent newIntent, int flag) {
		View view = getLocalActivityManager().startActivity(id,
				newIntent.addFlags(flag)).getDecorView();

		history.add(view);
		this.setContentView(view);
		System.out.println("More To Next...");
	}

	/**
	 * Removes the current view and shows the one now on top, then restores the home bar. The home
	 * view at the bottom stays. The else branch switches to tab 0 only when the stack is already
	 * empty.
	 */
	public void back() {
		
		if (history.size() > 0) {
			try {
				if (history.size() > 1)
					history.remove(history.size() - 1);
				
				setContentView(history.get(history.size() - 1));
				back_btn.setVisibility(View.VISIBLE);
				share_btn.setVisibility(View.VISIBLE);
				share_btn.setBackgroundResource(R.drawable.reportbug_hover);
				back_btn.setBackgroundResource(R.drawable.feedback_selector);
				
				nav_title_txt.setText(getResources().getString(R.string.app_name));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			history.removeAll(history);
			parentTab.getTabHost().setCurrentTab(0);
		}
	}

	@Override
    protected void onDestroy()
    {
      // Ends the EasyTracker session begun in onCreate.
      EasyTracker.getInstance().activityStop(this);
      super.onDestroy();
    }
	
	
}
