/*
 * Stand-in for the BugSense crash-reporting service, which no registry serves. It reports
 * nothing: it only keeps the calls that the activities make, so that the app builds and runs.
 */
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {

	private BugSenseHandler() {
	}

	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void startSession(Context context) {
	}

	public static void closeSession(Context context) {
	}
}
