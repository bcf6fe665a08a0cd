/*
 * Holds shared static helpers and values: a centred toast, a Wi-Fi-then-mobile connectivity check,
 * three non-cancelable alert dialogs, the list-type codes that DataList_Adapter switches on,
 * backend endpoint strings built from Api_Url, and fixed message texts. The helpers keep no state
 * of their own; each takes the Context it needs from the caller.
 */
package com.melmevio.android.politics.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import com.melmevio.android.politics.R;

public class Constants {

	/**
	 * Shows a short toast centred on screen and moved 60 pixels down from the centre by the y
	 * offset.
	 */
	public static void getToast(Context c, String str) {
		Toast t;
		t = Toast.makeText(c, str, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 60);
		t.show();
	}

	/**
	 * Wi-Fi is checked first, and mobile only when Wi-Fi is neither connected nor connecting; a
	 * CONNECTING state counts as available, so true does not mean traffic can already flow.
	 */
	public static boolean isNetworkAvailable(Context c) {
		boolean status = false;
		ConnectivityManager connMgr = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// wifi
		if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED
				|| connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING) {
			status = true;
		} else {

			// mobile, which a device without a mobile radio does not have
			android.net.NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile != null
					&& (mobile.getState() == android.net.NetworkInfo.State.CONNECTED
					|| mobile.getState() == android.net.NetworkInfo.State.CONNECTING)) {

				status = true;
			} else {

				status = false;
			}
		}
		return status;
	}

	/**
	 * The dialog is non-cancelable, so back presses and outside taps do nothing and the single OK
	 * button is the only way to close it; the title is the app name prefixed with a tab.
	 */
	public static void showDialogOK(Context c, String s) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(c);
		alt_bld.setMessage(s).setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.setTitle("\t" + c.getString(R.string.app_name));
		alert.setIcon(-2);

		alert.show();
	}

	/**
	 * Same dialog as showDialogOK, but OK also finishes the given activity, so a caller can use it
	 * to leave a screen once the user has read the message.
	 */
	public static void showDialogFinish(final Activity c, String s) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(c);
		alt_bld.setMessage(s).setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						c.finish();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.setTitle("\t" + c.getString(R.string.app_name));
		alert.setIcon(-2);

		alert.show();
	}

	/**
	 * Only asks the question and does not check the GPS state itself, so callers decide when to
	 * show it; Yes opens the system location-source settings, No just closes the dialog.
	 */
	public static void buildAlertMessageNoGps(final Context contxt) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
		builder.setMessage(
				"Your GPS seems to be disabled, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						contxt.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public static final String GA_TrackingId = "UA-XXXXXXXX-X";

	/**
	 * List-type codes passed to DataList_Adapter, whose switch statements use them to pick the
	 * backing list and the row content; they must stay distinct, as duplicate case labels do not
	 * compile.
	 */
	public static final int Leaders_List = 100;
	public static final int Party_List = 200;
	public static final int LokSabha_List = 300;
	public static final int RajyaSabha_List = 400;
	public static final int CM_List = 500;
	public static final int PM_List = 600;
	public static final int LocalLeader_List = 700;
	public static final int Event_List = 800;

	public static String buglink = "bug@support.example";
	public static final String FB_API_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * The web API's address: the system property backend.url where it is set, else the app's own
	 * server over https, since logins, registrations and password resets carry passwords.
	 */
	public static String Api_Url = System.getProperty("backend.url", "https://www.backend.example")
			+ "/products/leader/apis/?device=iphone&api=";
	/**
	 * Each endpoint string is concatenated once when the class initialises, so a later assignment
	 * to Api_Url does not change it. Strings ending in "=" (this one, commentApi, CM_Api,
	 * ForgetPwrd_Api) expect the caller to append the value, such as a user name or a state.
	 */
	public static String facebuklogapi = Api_Url + "registration&type=F&username=";

	/**
	 * postcommentApi and commentApi differ only in the api value: comment for posting,
	 * comment_list with a file parameter for reading.
	 */
	public static String postcommentApi = Api_Url + "comment";
	public static String commentApi = Api_Url + "comment_list&file=";

	public static String PmState_Api = Api_Url + "minister_state&type=state";
	public static String Login_Api = Api_Url + "login";
	public static String Registration_Api = Api_Url + "registration";
	public static String Leaders_Api = Api_Url + "leader_list&type=cm";
	public static String PartyList_Api = Api_Url + "party_list";
	public static String RajyaMember_Api = Api_Url + "member_list&type=rajya";
	public static String LokMember_Api = Api_Url + "member_list&type=lok";
	public static String Events_Api = Api_Url + "event_list";

	public static String CM_Api = Api_Url + "minister_list&type=cm&state=";

	public static String PM_Api = Api_Url + "minister_list&type=pm";

	public static String LocalLeader_Api = Api_Url + "leader_list&type=lal";

	public static String LocalLeader_Register_Api = Api_Url + "add_local_leader";

	public static String Feedback_Api = Api_Url + "feedback";
	public static String ForgetPwrd_Api = Api_Url + "forgot_pwd&username=";
	public static String Dis_Like_Api = Api_Url + "like";
	public static String Comment_Api = Api_Url + "leader_list&type=lal";

	public static String NO_NETWORK = "There is currently no connection. Please check network connectivity.";
	public static String NETWORK_ERROR = "Network failure! Please Try again";
	public static String FILL_DETAILS_FIRST = "Field(s) marked in red cannot be left blank.";
	public static String SomeProblem = "Please try after some time !";
	public static String ConnectionError = "Network error !";
	public static String CommentPrompt = "No comment to post !";
	public static String sucessComment = "Sucessfully posted";
	public static String Invalid_login = "Can't login ! Wrong username or password";
	// error codes

	public static String SYSTEM_ERROR = "Generic processing error.";
	public static String AUTHENTICATION_FAILED = "Credential of the user is not valid or the security token is no longer valid.";
	public static String AUTHORIZATION_FAILED = "The user has unauthorized operation.";
	public static String DEVICE_NOT_FOUND = "The requested device is not found in the system or is not associated with the user.";

	public static String Font_Typface_Path = "fonts/20THCENT.TTF";

	public static String getLocation = "getLocation";
	public static String getLogin = "getLogin";
	public static String getLogout = "getLogout";

	public static String getStatus = "getStatus";
	public static String getDoOperation = "getDoOperation";
	public static String getAbortOperation = "getAbortOperation";

	public static String shareMsg = "Check Out New KYL (Know your leaders) App By Acme Labs! View, Rate and Review your national and local leaders. Check reviews, ratings and know your leaders more closely. For more details visit KYL's Website - http://www.app-site.example/";
}
