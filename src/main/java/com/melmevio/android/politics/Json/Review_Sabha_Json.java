package com.melmevio.android.politics.Json;

import android.util.Log;

import com.melmevio.android.politics.Beans.ReviewSabha_Beans;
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

/**
 * Parses the member list into static fields shared by every instance.
 */
public class Review_Sabha_Json {

	public static List<ReviewSabha_Beans> rajya_list;
	public static List<ReviewSabha_Beans> lok_List;
	public static int connectionTimeOut;

	/**
	 * Fetches the member list from the given Api URL and parses it.
	 * 
	 * @param Api
	 *            The Api URL
	 * 
	 * @param listType
	 *            List Type
	 */
	public List<ReviewSabha_Beans> parseLeaders_Json(String Api, int listType) {
		connectionTimeOut = 0;

		String json = "";
		System.out.println("Api :: " + Api);
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The request accepts gzip, so a compressed reply is unpacked before it is read.
			httpclient.addResponseInterceptor(new ResponseContentEncoding());
			HttpPost postMethod = new HttpPost(Api.replace(" ", "%20"));
			// Encoded method used to post parameters

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Posts an empty form body.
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

			// Only lok_List is reset. rajya_list keeps whatever list an earlier RajyaSabha_List call left
			// there.
			lok_List = new ArrayList<>();
			JSONObject FirstObject = new JSONObject(json);
			boolean error = FirstObject.getBoolean("error");
			if (!error) {

				JSONArray list_Array = (JSONArray) FirstObject.get("member_list");
				if (list_Array.length() > 0) {
					for (int i = 0; i < list_Array.length(); i++) {
						ReviewSabha_Beans member = new ReviewSabha_Beans();

						JSONObject c = list_Array.getJSONObject(i);

						try {
							member.setRowId(i);
							member.setFieldId(c.getString("fldId"));

							member.setName(c.getString("name"));
							member.setPartyName(c.getString("partyName"));
							member.setCity(c.getString("city"));
							member.setState(c.getString("state"));
							member.setFax(c.getString("fax"));
							member.setEmail(c.getString("email"));
							member.setPhone(c.getString("phone"));
							member.setImage(c.getString("image"));

							member.setYear(c.getString("year"));
							// The key is read exactly as spelled, "curentStatus".
							member.setStatus(c.getString("curentStatus"));
							member.setTotalLikes(c.getString("totalLikes"));
							member.setTotalDislike(c.getString("totalDislike"));
							member.setTotalComment(c.getString("totalComment"));
							member.setBiography(c.getString("biography"));
							member.setEducation(c.getString("education"));

							member.setProfession(c.getString("profession"));
							member.setPermanentAddress(c.getString("permanentAddress"));
							member.setTemporaryAddress(c.getString("temporaryAddress"));
							// The parliament flag is optional; a missing value does not drop the entry
							try {
								member.setIs_ParliamentMember(c.getBoolean("memberOfParliament"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							lok_List.add(member);
						} catch (Exception e) {
							e.printStackTrace();
							// Any missing key other than the parliament flag discards the whole
							// result and returns null with the flag set to -1.
							connectionTimeOut = -1;
							return null;
						}

					}

				}
				if (listType == Constants.RajyaSabha_List) {
					// For RajyaSabha_List both fields point to the same list object. Later calls give lok_List
					// a new list, but rajya_list keeps this one.
					rajya_list = lok_List;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = -1;
			return null;
		}

		return lok_List;
	}

	public static List<ReviewSabha_Beans> getRajya_list() {

		return rajya_list;
	}

	public static List<ReviewSabha_Beans> getLok_List() {
		return lok_List;
	}
}
