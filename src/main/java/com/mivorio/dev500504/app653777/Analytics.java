/*
 * Sends screen starts, screen stops and events to the Android log under the Analytics tag, and
 * each call checks one shared preference at that moment. Screen calls use the given activity as
 * their context. Event calls use the application instance, so callers need no context of their
 * own.
 */
package com.mivorio.dev500504.app653777;

import android.app.Activity;
import android.content.Context;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

/**
 * Usage statistics: screens and events go to the log while the user leaves the
 * usage-statistics preference on.
 */
public final class Analytics {
	private static final String PREF_USAGE_STATISTICS = "usage_statistics";
	private static final String TAG = "Analytics";

	private Analytics() {
	}

	public static void startScreen(Activity activity, String screen) {
		log(activity, "start screen " + screen);
	}

	public static void stopScreen(Activity activity) {
		log(activity, "stop screen " + activity.getClass().getSimpleName());
	}

	public static void logEvent(String category, String action) {
		log(MivorioApplication.getInstance(), "event " + category + ": " + action);
	}

	public static void logEvent(String category, String action, String label) {
		log(MivorioApplication.getInstance(), "event " + category + ": " + action + " (" + label + ")");
	}

	public static void setupPreferences(PreferenceFragmentCompat fragment) {
		fragment.addPreferencesFromResource(R.xml.preferences);
	}

	/**
	 * The preference defaults to true, so a preference that was never written counts as on and the
	 * message is logged.
	 */
	private static void log(Context context, String message) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_USAGE_STATISTICS, true)) {
			Log.i(TAG, message);
		}
	}
}
