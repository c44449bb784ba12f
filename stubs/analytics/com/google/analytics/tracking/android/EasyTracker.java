/*
 * Stand-in for Google Analytics v2's EasyTracker, which no registry serves: it hands out one
 * Tracker that sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	/**
	 * The context is ignored here; the real EasyTracker reads its settings through it.
	 */
	public void setContext(Context context) {
	}
}
