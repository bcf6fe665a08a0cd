/*
 * Feeds one ListView with rows for one of eight list kinds, chosen by a type code from Constants
 * given at construction together with four lists, of which only the one matching the code is read.
 * getCount sizes that list; getView inflates eventlist_row for events and list_row for every other
 * kind, caches the child views in a ViewHolder kept as the row's tag, then fills titles, labels
 * and, where the kind has them, like counts and a tick or cross mark, and hands each item's image
 * to ImageLoader for the thumbnail.
 */
package com.melmevio.android.politics.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lst.lazylist.ImageLoader;
import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.Beans.ReviewSabha_Beans;
import com.melmevio.android.politics.R;

import java.util.List;

public class DataList_Adapter extends BaseAdapter {

	Activity contxt;
	/**
	 * Type code from Constants; nothing shown reassigns it, which is what lets getView reuse a
	 * convertView without checking which layout it came from.
	 */
	int mlist_type;

	List<Leader_Beans> mlist;

	List<ReviewSabha_Beans> sabha_list;

	List<CM_PM_Beans> ministr_List;

	List<PartyEvent_Beans> event_List;

	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every getView call; it only refers to the row being bound during that call.
	 */
	ViewHolder holder;
	private int selectedPos = -1;
	ImageLoader imageLoader;
	int thmb_width, thmb_height;

	/**
	 * Only the list matching list_type is read by getCount and getView, so the other three may be
	 * passed as null; lists are kept by reference, so after changing one the caller needs
	 * notifyDataSetChanged for the rows to update.
	 */
	public DataList_Adapter(Activity ctx, int list_type, List<Leader_Beans> l_list, List<ReviewSabha_Beans> s_List, List<CM_PM_Beans> pm_List,
			List<PartyEvent_Beans> e_List) {

		contxt = ctx;
		this.mlist = l_list;
		this.sabha_list = s_List;
		this.mlist_type = list_type;
		this.event_List = e_List;
		this.ministr_List = pm_List;
		 
		imageLoader = new ImageLoader(contxt.getApplicationContext(),mlist_type);
		inflater = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
 
		Display display = contxt.getWindowManager().getDefaultDisplay();
		// Integer arithmetic truncates: a 1366-pixel-wide display gives 2 * 1366 / 8 = 2732 / 8 =
		// 341.
		thmb_width = 2 * display.getWidth() / 8; // 25% of the screen width
	 
	}

	/**
	 * Leader, party and local-leader lists all count mlist, Lok and Rajya Sabha count sabha_list,
	 * CM and PM count ministr_List; an unknown type yields 0, so the list shows no rows. The
	 * matched list must not be null here, as it is dereferenced without a check.
	 */
	public int getCount() {
		int cnt = 0;
		switch (mlist_type) {
		case Constants.Leaders_List:
		case Constants.Party_List:
		case Constants.LocalLeader_List:
			cnt = mlist.size();
			break;

		case Constants.LokSabha_List:
		case Constants.RajyaSabha_List:
			cnt = sabha_list.size();
			break;

		case Constants.CM_List:
		case Constants.PM_List:
			cnt = ministr_List.size();
			break;

		case Constants.Event_List:
			cnt = event_List.size();
			break;

		default:
			break;
		}
		return cnt;
	}

	/**
	 * Stores the position and calls notifyDataSetChanged, which makes the ListView rebind its
	 * visible rows.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	/**
	 * Returns the boxed position, not a bean, so callers have to look the item up in their own
	 * list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		holder = null;

		if (convertView == null) {

			if (mlist_type==Constants.Event_List) {
				// Rows are inflated with a null parent, so the layout_ attributes on the row's
				// root element are not applied.
				vi = inflater.inflate(R.layout.eventlist_row, null);

				// The event row has no like, status or party-member views, so those holder fields
				// stay null; the Event_List branch below must only touch the five fields set here.
				holder = new ViewHolder();
				holder.thmb_img = (ImageView) vi.findViewById(R.id.thmb_img);
				holder.Title_tv = (TextView) vi.findViewById(R.id.title_txt);
				holder.subtitle_key1_tv = (TextView) vi.findViewById(R.id.list_loc_val);
				holder.subtitle_key2_tv = (TextView) vi.findViewById(R.id.list_date_val);
				holder.subtitle_value1_tv = (TextView) vi.findViewById(R.id.list_time_val);

				// Makes the thumbnail a thmb_width square; these are RelativeLayout params, so the
				// thumbnail's parent in the row layout has to be a RelativeLayout.
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(thmb_width, thmb_width);
				holder.thmb_img.setLayoutParams(parms);
				vi.setTag(holder);
			} else {
				vi = inflater.inflate(R.layout.list_row, null);

				holder = new ViewHolder();
				holder.thmb_img = (ImageView) vi.findViewById(R.id.thmb_img);
				holder.Title_tv = (TextView) vi.findViewById(R.id.title_txt);
				holder.subtitle_key1_tv = (TextView) vi.findViewById(R.id.subtitle_key1_txt);
				holder.subtitle_key2_tv = (TextView) vi.findViewById(R.id.subtitle_key2_txt);
				holder.subtitle_value1_tv = (TextView) vi.findViewById(R.id.subtitle_value1_txt);
				holder.subtitle_value2_tv = (TextView) vi.findViewById(R.id.subtitle_value2_txt);
				holder.like_tv = (TextView) vi.findViewById(R.id.like_val);
				holder.unlike_tv = (TextView) vi.findViewById(R.id.unlike_val);
				holder.sansad_check = (ImageView) vi.findViewById(R.id.sansad_check);
				holder.member_val = (TextView) vi.findViewById(R.id.member_val);

				holder.partyMember_layout = (LinearLayout) vi.findViewById(R.id.party_member_layout);

				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(thmb_width, thmb_width);
				holder.thmb_img.setLayoutParams(parms);
				vi.setTag(holder);
			}
		} else {
			// A recycled row always has this adapter's layout, because mlist_type selects exactly
			// one layout per adapter.
			holder = (ViewHolder) vi.getTag();
		}

		// For a position past the current size the switch is skipped and the recycled row keeps
		// its old content.
		if (position < getCount()) {
			switch (mlist_type) {

			case Constants.Leaders_List:

				if (mlist != null && mlist.size() > 0) {

					holder.Title_tv.setText(mlist.get(position).getName());

					holder.subtitle_key1_tv.setText("Party : ");
					holder.subtitle_value1_tv.setText(mlist.get(position).getPartyName());

					holder.subtitle_key2_tv.setText("Status : ");
					holder.subtitle_value2_tv.setText(mlist.get(position).getStatus());

					holder.like_tv.setText(mlist.get(position).getTotalLikes());
					holder.unlike_tv.setText(mlist.get(position).getTotalDislike());

					// Visibility of sansad_check and partyMember_layout is set on every bind, so a
					// recycled row never keeps the state of the item it showed before.
					holder.sansad_check.setVisibility(View.VISIBLE);

					holder.partyMember_layout.setVisibility(View.GONE);

					// Parliament members get the tick background, everyone else the cross.
					if (mlist.get(position).getIs_ParliamentMember())
						holder.sansad_check.setBackgroundResource(R.drawable.tick);
					else
						holder.sansad_check.setBackgroundResource(R.drawable.cross);

					imageLoader.DisplayImage(mlist.get(position).getImage(), contxt, holder.thmb_img);

				}
				break;
			// Binds local leaders exactly as the Leaders_List case does.
			case Constants.LocalLeader_List:

				if (mlist != null && mlist.size() > 0) {

					holder.Title_tv.setText(mlist.get(position).getName());

					holder.subtitle_key1_tv.setText("Party : ");
					holder.subtitle_value1_tv.setText(mlist.get(position).getPartyName());

					holder.subtitle_key2_tv.setText("Status : ");
					holder.subtitle_value2_tv.setText(mlist.get(position).getStatus());

					holder.like_tv.setText(mlist.get(position).getTotalLikes());
					holder.unlike_tv.setText(mlist.get(position).getTotalDislike());

					holder.sansad_check.setVisibility(View.VISIBLE);

					holder.partyMember_layout.setVisibility(View.GONE);

					if (mlist.get(position).getIs_ParliamentMember())
						holder.sansad_check.setBackgroundResource(R.drawable.tick);
					else
						holder.sansad_check.setBackgroundResource(R.drawable.cross);

					imageLoader.DisplayImage(mlist.get(position).getImage(), contxt, holder.thmb_img);

				}
				break;

			case Constants.Party_List:

				if (mlist != null && mlist.size() > 0) {
					holder.Title_tv.setText(mlist.get(position).getName());

					// Party rows put the president's name in the first subtitle, hide the second
					// subtitle and the parliament mark, and show the member count instead.
					holder.subtitle_key1_tv.setText("President : ");
					holder.subtitle_value1_tv.setText(mlist.get(position).getPartyLeaders());

					holder.subtitle_key2_tv.setVisibility(View.GONE);
					holder.subtitle_value2_tv.setVisibility(View.GONE);

					holder.like_tv.setText(mlist.get(position).getTotalLikes());
					holder.unlike_tv.setText(mlist.get(position).getTotalDislike());

					holder.sansad_check.setVisibility(View.GONE);

					holder.member_val.setText(mlist.get(position).getMembers());

					holder.partyMember_layout.setVisibility(View.VISIBLE);

					imageLoader.DisplayImage(mlist.get(position).getImage(), contxt, holder.thmb_img);

				}
				break;

			// Lok Sabha and Rajya Sabha rows share sabha_list and one binding.
			case Constants.LokSabha_List:

			case Constants.RajyaSabha_List:

				if (sabha_list != null && sabha_list.size() > 0) {

					holder.Title_tv.setText(sabha_list.get(position).getName());

					holder.subtitle_key1_tv.setText("Party : ");
					holder.subtitle_value1_tv.setText(sabha_list.get(position).getPartyName());

					holder.subtitle_key2_tv.setText("Status : ");
					holder.subtitle_value2_tv.setText(sabha_list.get(position).getStatus());

					holder.like_tv.setText(sabha_list.get(position).getTotalLikes());
					holder.unlike_tv.setText(sabha_list.get(position).getTotalDislike());

					holder.sansad_check.setVisibility(View.VISIBLE);

					holder.partyMember_layout.setVisibility(View.GONE);

					if (sabha_list.get(position).getIs_ParliamentMember())
						holder.sansad_check.setBackgroundResource(R.drawable.tick);
					else
						holder.sansad_check.setBackgroundResource(R.drawable.cross);

					imageLoader.DisplayImage(sabha_list.get(position).getImage(), contxt, holder.thmb_img);

				}
				break;

			case Constants.CM_List:
			case Constants.PM_List:

				if (ministr_List != null && ministr_List.size() > 0) {
					holder.Title_tv.setText(ministr_List.get(position).getName());

					holder.subtitle_key1_tv.setText("Party : ");
					holder.subtitle_value1_tv.setText(ministr_List.get(position).getPartyName());

					holder.subtitle_key2_tv.setText("Status : ");
					// The second subtitle keeps the label "Status : " but shows the minister's
					// position.
					holder.subtitle_value2_tv.setText(ministr_List.get(position).getPosition());

					holder.like_tv.setText(ministr_List.get(position).getTotalLikes());
					holder.unlike_tv.setText(ministr_List.get(position).getTotalDislike());

					holder.sansad_check.setVisibility(View.VISIBLE);

					holder.partyMember_layout.setVisibility(View.GONE);

					if (ministr_List.get(position).getIs_ParliamentMember())
						holder.sansad_check.setBackgroundResource(R.drawable.tick);
					else
						holder.sansad_check.setBackgroundResource(R.drawable.cross);

					imageLoader.DisplayImage(ministr_List.get(position).getImage(), contxt, holder.thmb_img);

				}
				break;

			case Constants.Event_List:

				if (event_List != null && event_List.size() > 0) {
					holder.Title_tv.setText(event_List.get(position).getEventTitle());

					// In the event row the holder fields point at the location, date and time
					// views: key1 gets the city, value1 the time and key2 the date, despite their
					// list_row names.
					holder.subtitle_key1_tv.setText(event_List.get(position).getCity());
					holder.subtitle_value1_tv.setText(event_List.get(position).getEventTime());

					holder.subtitle_key2_tv.setText(event_List.get(position).getEventDate());

					imageLoader.DisplayImage(event_List.get(position).getImage(), contxt, holder.thmb_img);

				}
				break;

			default:
				break;
			}
		}

		return vi;
	}

	/**
	 * Caches the child views of one inflated row in that row's tag, so findViewById runs only when
	 * a row is inflated, not on every bind.
	 */
	public class ViewHolder {
		public ImageView thmb_img, sansad_check;
		public TextView Title_tv, subtitle_key1_tv, subtitle_key2_tv, subtitle_value1_tv, subtitle_value2_tv, like_tv, unlike_tv, member_val;

		public LinearLayout partyMember_layout;
	}

}
