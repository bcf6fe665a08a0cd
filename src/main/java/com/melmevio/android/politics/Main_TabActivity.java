package com.melmevio.android.politics;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

/**
 * The app's window: the title bar that every tab shares, above one tab for each ActivityGroup. The
 * groups and their lists reach the bar through getParent().
 */
public class Main_TabActivity extends TabActivity {
	Context context;
	TabHost tabHost;
	TextView nav_title_txt;
	Button feedback_btn, reportbug_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		context = this;

		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);
		feedback_btn = (Button) findViewById(R.id.left_btn);
		reportbug_btn = (Button) findViewById(R.id.right_btn);
		Typeface tf = Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);

		tabHost = getTabHost();
		// Home_TabActivity switches to the tabs by index, so this order stays.
		addTab("Home", Home_TabActivity.class);
		addTab("Parties", Party_TabActivity.class);
		addTab("Leaders", Leaders_TabActivity.class);
		addTab("Reviews", Review_TabActivity.class);
		addTab("More", More_TabActivity.class);

		// Lists in the other tabs give the bar's buttons clicks and words of their own, so the
		// home tab takes its own back each time it is shown; elsewhere the left button is back.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabHost.getCurrentTab() == 0) {
					setHomeButtons();
				} else {
					feedback_btn.setBackgroundResource(R.drawable.custm_back_btn);
				}
			}
		});
		setHomeButtons();
		// Feedback and the event list store the tab to come back to before they restart this
		// activity.
		tabHost.setCurrentTab(new AppPreferences(context).getcurrenttab());
	}

	private void addTab(String word, Class<?> group) {
		tabHost.addTab(tabHost.newTabSpec(word).setIndicator(word)
				.setContent(new Intent(context, group)));
	}

	/**
	 * On the home tab the left button opens Feedback and the right one reports a bug by email.
	 */
	private void setHomeButtons() {
		reportbug_btn.setText("");
		feedback_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Feedback.class));
			}
		});
		reportbug_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
						Constants.buglink, null));
				email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " bug report");
				startActivity(Intent.createChooser(email, "Report bug"));
			}
		});
	}
}
