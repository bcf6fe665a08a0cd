/*
 * Stores the app's settings in its private SharedPreferences file through typed getters and
 * setters: login flags, first-run and launch flags, the current tab index, a string kept under the
 * key "countrylist", a disclaimer flag and a user name. One editor, created in the constructor, is
 * shared by all setters, and each setter puts one key and commits synchronously, so a getter
 * called right afterwards sees the new value. Defaults differ by key: "firstrun" and "disclaimer"
 * read as true until written, the other booleans as false, "currtab" as 0 and strings as "".
 */
package com.melmevio.android.politics.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	private static final String APP_SHARED_PREFS = "com.melmevio.android.politics";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Creating the editor once means every setter reuses it; because each setter commits straight
	 * after its single put, no put is left pending between calls.
	 */
	public AppPreferences(Context context) {
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();

	}

	public void setfblogin(boolean fblogin) {
		prefsEditor.putBoolean("fblogin", fblogin);
		prefsEditor.commit();
	}

	public boolean getfblogin() {

		return appSharedPrefs.getBoolean("fblogin", false);

	}

	public void setfirsTRun(boolean firstrun) {
		prefsEditor.putBoolean("firstrun", firstrun);
		prefsEditor.commit();
	}

	public boolean getFirstrun() {

		return appSharedPrefs.getBoolean("firstrun", true);

	}

	public void setcurrenttab(int cval) {
		prefsEditor.putInt("currtab", cval);
		prefsEditor.commit();
	}

	public int getcurrenttab() {

		return appSharedPrefs.getInt("currtab", 0);

	}
	public void setCityList(String country) {
		prefsEditor.putString("countrylist", country);
		prefsEditor.commit();
	}

	public String getCityList() {

		return appSharedPrefs.getString("countrylist", "");

	}
	public boolean getDisclaimer() {

		return appSharedPrefs.getBoolean("disclaimer", true);

	}

	/**
	 * The Boolean argument is unboxed for putBoolean, so passing null throws a
	 * NullPointerException; the same holds for saveFirstLaunch and save_isLogin.
	 */
	public void saveDisclaimer(Boolean text) {

		prefsEditor.putBoolean("disclaimer", text);
		prefsEditor.commit();
	}

	public boolean getFirstLaunch() {

		return appSharedPrefs.getBoolean("launch",false);

	}

	public void saveFirstLaunch(Boolean text) {

		prefsEditor.putBoolean("launch", text);
		prefsEditor.commit();
	}

	
	public boolean get_isLogin() {

		return appSharedPrefs.getBoolean("_isLogin", false);
	}
	
	public void save_isLogin(Boolean text) {

		prefsEditor.putBoolean("_isLogin", text);
		prefsEditor.commit();
	}
	
	public String getUserName() {

		return appSharedPrefs.getString("user_name", "");
	}
	
	public void saveUserName(String text) {

		prefsEditor.putString("user_name", text);
		prefsEditor.commit();
	}

}
