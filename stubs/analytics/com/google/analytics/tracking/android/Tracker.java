/*
 * Stand-in for Google Analytics v2's Tracker: it only logs the screen names it is given.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void sendView(String screenName) {
		Log.i("Tracker", "sendView " + screenName);
	}
}
