/*
 * Downloads a party event list with one HTTP POST and turns each JSON entry into a
 * PartyEvent_Beans stored in the static event_List, which getEvent_List reads back.
 * parsePartyEvent_Json sets connectionTimeOut to 1 when the request fails, -1 when the top-level
 * JSON cannot be read, and leaves it at 0 otherwise.
 */
package com.melmevio.android.politics.Json;

import android.util.Log;

import com.melmevio.android.politics.Beans.PartyEvent_Beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PartyEvent_Json {

	public static List<PartyEvent_Beans> event_List;
	public static int connectionTimeOut;

	/**
	 * Fetches the party event list from the given Api URL and parses it.
	 * 
	 * @param Api
	 *            The Api URL
	 * 
	 * @param listType
	 *            List Type
	 */
	public List<PartyEvent_Beans> parsePartyEvent_Json(String Api, int listType) {
		connectionTimeOut = 0;

		String json = "";
		System.out.println("Api :: " + Api);
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(Api.replace(" ", "%20"));

			HttpResponse httpresponse = httpclient.execute(postMethod);
			HttpEntity responseEntity = httpresponse.getEntity();

			json = EntityUtils.toString(responseEntity);
			Log.e("Event response", json);
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = 1;
			return null;
		}

		try {

			// event_List is replaced only after a reply arrives, so after a network failure
			// getEvent_List still returns the previous call's list.
			event_List = new ArrayList<>();

			JSONObject FirstObject = new JSONObject(json);
			boolean error = FirstObject.getBoolean("error");
			if (!error) {

				JSONArray list_Array = (JSONArray) FirstObject.get("event_list");
				if (list_Array.length() > 0) {
					for (int i = 0; i < list_Array.length(); i++) {
						PartyEvent_Beans event = new PartyEvent_Beans();

						JSONObject c = list_Array.getJSONObject(i);

						try {

							event.setRowId(i);
							// Keys in this reply start with a capital letter, such as "FldId". A
							// key that does not match exactly throws and drops the whole result.
							event.setFieldId(c.getString("FldId"));

							event.setLeaderName(c.getString("LeaderName"));
							event.setPartyName(c.getString("PartyName"));
							event.setCity(c.getString("City"));

							event.setDescription(c.getString("Description"));
							event.setEventTime(c.getString("EventTime"));
							event.setEventDate(c.getString("EventDate"));

							event.setEventTitle(c.getString("EventTitle"));
							event.setImage(c.getString("Image"));

							event_List.add(event);
						} catch (Exception e) {
							e.printStackTrace();
							// One bad entry returns null with connectionTimeOut still 0, while
							// event_List keeps the entries parsed before it.
							return null;
						}

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = -1;
			return null;
		}

		// When error is true or event_list has no entries, this is an empty list, not null.
		return event_List;
	}

	public static List<PartyEvent_Beans> getEvent_List() {
		return event_List;
	}
}
