/*
 * Downloads either a leader list or a party list with one HTTP POST and turns its JSON entries
 * into Leader_Beans held in static fields. parseLeaders_Json picks the JSON array by listType and
 * fills leader_List or party_list. For the LocalLeader_List type it also points localLeader_List
 * at the leader list. The static getters then read those fields. A null return by itself does not
 * tell a network failure apart from an empty or rejected reply, so callers also check
 * connectionTimeOut.
 */
package com.melmevio.android.politics.Json;

import android.util.Log;

import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderParty_Json {

	public static List<Leader_Beans> leader_List;
	public static List<Leader_Beans> localLeader_List;
	public static List<Leader_Beans> party_list;
	/**
	 * Set to 1 when the request or reading the body throws, -1 when the top-level JSON cannot be
	 * read, and left at 0 otherwise, including for each null returned from the parse step.
	 */
	public static int connectionTimeOut;

	/**
	 * Fetches the leader or party list from the given Api URL and parses it.
	 * 
	 * @param Api
	 *            The Api URL
	 * 
	 * @param listType
	 *            List Type
	 */
	public List<Leader_Beans> parseLeaders_Json(String Api, int listType) {
		connectionTimeOut = 0;
		// All three lists are cleared before the request, so after a network failure the getters
		// return empty lists, not earlier data.
		localLeader_List = new ArrayList<>();
		leader_List = new ArrayList<>();
		party_list = new ArrayList<>();
		String json = "";
		System.out.println("Api :: " + Api);
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The request accepts gzip, so a compressed reply is unpacked before it is read.
			httpclient.addResponseInterceptor(new ResponseContentEncoding());
			HttpPost postMethod = new HttpPost(Api.replace(" ", "%20"));

			postMethod.setHeader("accept-encoding", "gzip");

			HttpResponse httpresponse = httpclient.execute(postMethod);
			HttpEntity responseEntity = httpresponse.getEntity();

			json = EntityUtils.toString(responseEntity);
			Log.e("Leaders response", json);
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = 1;
			return null;
		}

		try {

			JSONObject FirstObject = new JSONObject(json);

			boolean error = FirstObject.getBoolean("error");
			if (!error) {
				leader_List = new ArrayList<>();
				party_list = new ArrayList<>();
				// Leaders_List and LocalLeader_List read "leader_list"; every other value reads "party_list".
				if (listType == Constants.Leaders_List || listType == Constants.LocalLeader_List) {

					// If the key is missing or its value is not an array, this line throws and the
					// outer catch sets the flag to -1.
					JSONArray list_Array = (JSONArray) FirstObject.get("leader_list");
					if (list_Array.length() > 0) {

						for (int i = 0; i < list_Array.length(); i++) {
							Leader_Beans leader = new Leader_Beans();

							JSONObject c = list_Array.getJSONObject(i);

							try {

								// rowId is the entry's position in the array, so the third entry
								// gets 2.
								leader.setRowId(i);
								leader.setFieldId(c.getString("fldId"));

								leader.setName(c.getString("name"));
								leader.setCity(c.getString("city"));
								leader.setState(c.getString("state"));
								leader.setPartyName(c.getString("partyName"));
								leader.setDate(c.getString("date"));
								leader.setDescription(c.getString("description"));

								leader.setRecord(c.getString("record"));
								leader.setImage(c.getString("image"));

								leader.setLocation(c.getString("location"));
								leader.setEducation(c.getString("education"));
								leader.setStatus(c.getString("curentStatus"));

								leader.setTotalLikes(c.getString("totalLikes"));
								leader.setTotalDislike(c.getString("totalDislike"));
								leader.setTotalComment(c.getString("totalComment"));

								leader.setIs_ParliamentMember(c.getBoolean("memberOfParliament"));

								leader_List.add(leader);
							} catch (Exception e) {
								e.printStackTrace();
								// A single missing or mistyped key returns null with the flag
								// still 0, and leader_List keeps the entries added before it.
								return null;
							}
						}
						if (listType == Constants.LocalLeader_List) {
							// For LocalLeader_List both fields point to the same list object. For Leaders_List
							// localLeader_List stays the empty list created at the start.
							localLeader_List = leader_List;
						}
						// The list is returned only for a non-empty array; an empty one falls
						// through to the final null.
						return leader_List;
					}
				} else {
					JSONArray list_Array = (JSONArray) FirstObject.get("party_list");
					if (list_Array.length() > 0) {
						for (int i = 0; i < list_Array.length(); i++) {
							Leader_Beans party = new Leader_Beans();

							JSONObject c = list_Array.getJSONObject(i);

							try {
								party.setRowId(i);
								party.setFieldId(c.getString("fldId"));

								party.setName(c.getString("name"));
								// Party entries reuse Leader_Beans and fill its member and
								// partyLeader fields. City, state, status and the parliament flag
								// are left unset for them.
								party.setMembers(c.getString("member"));
								party.setPartyLeaders(c.getString("partyLeader"));

								party.setDescription(c.getString("description"));
								party.setImage(c.getString("image"));
								party.setTotalLikes(c.getString("totalLikes"));
								party.setTotalDislike(c.getString("totalDislike"));
								party.setTotalComment(c.getString("totalComment"));

								party_list.add(party);
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							}
						}
						return party_list;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = -1;
			return null;
		}
		// This is reached when error is true or the chosen array is empty, so the caller gets null
		// with connectionTimeOut at 0. CM_PM_Json returns an empty list in the same cases.
		return null;
	}

	public static List<Leader_Beans> getLeaderList() {
		return leader_List;
	}

	public static List<Leader_Beans> getPartyList() {
		return party_list;
	}
	public static List<Leader_Beans> getLocalLeaderList() {
		return localLeader_List;
	}
}
