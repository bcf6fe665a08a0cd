/*
 * Stand-in for the analytics SDK's tracker, which can't be had here: a screen view goes nowhere.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendView(String screenName) {
	}
}
