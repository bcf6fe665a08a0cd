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

/**
 * Hosts the more menu and the embedded list screens inside a tab. history holds each shown
 * content view for back().
 */
public class More_TabActivity extends ActivityGroup {
	TabActivity parentTab;
	Button cm_btn, pm_btn, localleader_btn, feedback_btn, back_btn, share_btn;
	TextView nav_title_txt;
	Context contxt;
	/**
	 * Set in onCreate so the list screens' back buttons can call back().
	 */
	public static More_TabActivity more_reference;
	private List<View> history;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contxt = this;
		more_reference = this;
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-XXXXXXXX-X");
		myTracker.sendView("More_tab");
		history = new ArrayList<View>();
		// The menu view is the first history entry, so back() returns to it.
		View v = LayoutInflater.from(getParent()).inflate(R.layout.more_tab, null);
		setContentView(v);
		history.add(v);
		cm_btn = (Button) findViewById(R.id.CM_btn);
		pm_btn = (Button) findViewById(R.id.PM_btn);
		localleader_btn = (Button) findViewById(R.id.localleader_btn);
		feedback_btn = (Button) findViewById(R.id.feedback_btn);
		parentTab = (TabActivity) getParent();
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);
		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		share_btn = (Button) parentTab.findViewById(R.id.right_btn);
		cm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceContentView("States", new Intent(contxt, States_List.class),
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		pm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(contxt, CM_PM_ListActivity.class);
				i.putExtra("listType", Constants.PM_List);
				// The shared id "CM_PM" keeps one embedded candidate list; CLEAR_TOP restarts it
				// with the new listType.
				replaceContentView("CM_PM", i, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		localleader_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(contxt, LocalLeader_ListActivity.class);
				i.putExtra("listType", Constants.LocalLeader_List);
				replaceContentView("LocalLeader", i, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		feedback_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(contxt, Feedback.class));
			}
		});
	}

	@Override
	protected void onResume() {
		nav_title_txt.setText("More");
		back_btn.setVisibility(View.GONE);
		share_btn.setVisibility(View.GONE);
		super.onResume();
	}

	public void replaceContentView(String id, Intent newIntent, int Flag) {
		// The embedded activity's decor view becomes this group's content.
		View view = getLocalActivityManager().startActivity(id, newIntent.addFlags(Flag)).getDecorView();
		history.add(view);
		setContentView(view);
	}

	/**
	 * Pops the top view and shows the one below: the menu, or the state list under a state's CM
	 * candidates.
	 */
	public void back() {
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
			if (history.size() == 1) {
				back_btn.setVisibility(View.GONE);
				share_btn.setVisibility(View.GONE);
				nav_title_txt.setText("More");
			} else {
				nav_title_txt.setText("State");
			}
		}
	}

}
