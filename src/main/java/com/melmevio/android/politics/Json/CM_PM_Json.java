/*
 * Downloads a minister list with one HTTP POST and turns its JSON entries into CM_PM_Beans, which
 * are kept in static fields that the static getters read back after parseCM_PM_Json has run. The
 * method fills cm_List from the reply, and only for the PM_List type it points pm_List at that
 * same list. connectionTimeOut then tells callers how the last call ended. Because the fields are
 * static, all instances share them and each call replaces what the previous one left.
 */
package com.melmevio.android.politics.Json;

import android.util.Log;

import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CM_PM_Json {

	private static List<CM_PM_Beans> cm_List;
	private static List<CM_PM_Beans> pm_List;
	/**
	 * Set to 1 when the request or reading the body throws, -1 when the top-level JSON cannot be
	 * read, and left at 0 otherwise, even when a bad entry makes the method return null.
	 */
	public static int connectionTimeOut;

	/**
	 * Fetches the minister list from the given Api URL and parses it.
	 * 
	 * @param Api
	 *            The Api URL
	 * 
	 * @param listType
	 *            List Type
	 */
	public List<CM_PM_Beans> parseCM_PM_Json(String Api, int listType) {
		connectionTimeOut = 0;
		String json = "";
		System.out.println("Api :: " + Api);
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The request accepts gzip, so a compressed reply is unpacked before it is read.
			httpclient.addResponseInterceptor(new ResponseContentEncoding());
			// Only spaces are escaped, so "a b" is sent as "a%20b".
			HttpPost postMethod = new HttpPost(Api.replace(" ", "%20"));
			// Encoded method used to post parameters

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The form entity is built from an empty parameter list, so the POST body is empty.
			postMethod.setEntity(new UrlEncodedFormEntity(params));

			postMethod.setHeader("accept-encoding", "gzip");

			HttpResponse httpresponse = httpclient.execute(postMethod);
			HttpEntity responseEntity = httpresponse.getEntity();

			json = EntityUtils.toString(responseEntity);
			httpclient.getConnectionManager().shutdown();
			Log.e("Leaders response", json);
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = 1;
			return null;
		}

		try {

			// The lists are replaced only after a reply has arrived, so after a network failure
			// the getters still return the previous call's lists.
			cm_List = new ArrayList<>();
			pm_List = new ArrayList<>();
			JSONObject FirstObject = new JSONObject(json);
			boolean error = FirstObject.getBoolean("error");
			if (!error) {

				// If the value is missing or is not an array, this line throws and the outer catch
				// sets the flag to -1.
				JSONArray list_Array = (JSONArray) FirstObject.get("minister_list");
				if (list_Array.length() > 0) {
					for (int i = 0; i < list_Array.length(); i++) {
						CM_PM_Beans minister = new CM_PM_Beans();

						JSONObject c = list_Array.getJSONObject(i);

						try {

							minister.setRowId(i);
							minister.setFieldId(c.getString("fldId"));

							minister.setName(c.getString("name"));
							minister.setPartyName(c.getString("partyName"));
							minister.setMinisterCity(c.getString("ministerCity"));
							minister.setElectionState(c.getString("electionState"));
							minister.setJoiningDate(c.getString("joiningDate"));
							minister.setAge(c.getString("age"));
							minister.setPosition(c.getString("position"));
							minister.setImage(c.getString("image"));
							minister.setAlmaMater(c.getString("almaMater"));
							minister.setElectionYear(c.getString("electionYear"));
							minister.setBiography(c.getString("biography"));
							minister.setType(c.getString("type"));
							minister.setMinisterLocation(c.getString("ministerLocation"));

							minister.setTotalLikes(c.getString("totalLikes"));
							minister.setTotalDislike(c.getString("totalDislike"));
							minister.setTotalComment(c.getString("totalComment"));

							minister.setIs_ParliamentMember(c.getBoolean("memberOfParliament"));

							cm_List.add(minister);
						} catch (Exception e) {
							e.printStackTrace();
							// One missing or mistyped key drops the whole result. The method
							// returns null with connectionTimeOut still 0, and cm_List keeps the
							// entries added before the failing one.
							return null;
						}

					}

				}
				if (listType == Constants.PM_List) {
					// For PM_List both fields point to one list object. For any other type pm_List
					// stays the new empty list.
					pm_List = cm_List;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = -1;
			return null;
		}

		// When error is true or the array is empty, this is an empty list, not null.
		return cm_List;
	}

	public static List<CM_PM_Beans> getCM_List() {
		return cm_List;
	}
	public static List<CM_PM_Beans> getPM_List() {
		return pm_List;
	}
}
