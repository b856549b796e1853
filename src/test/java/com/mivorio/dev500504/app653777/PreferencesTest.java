/*
 * Robolectric tests for the preferences screen. One checks the toolbar title and that the up arrow
 * finishes the activity. The other drives the gallery grid and the usage statistics checkbox,
 * reading the Analytics log tag to show that screen and event messages stop once the box is
 * cleared. analyticsLog turns ShadowLog entries for that tag into their message strings, in logged
 * order, so a whole sequence can be compared with List.of.
 */
package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Keeps only each item's message, dropping level and throwable, so the result compares equal
	 * to a plain list of strings.
	 */
	private static List<String> analyticsLog() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void toolbarShowsTheTitleAndAnUpArrowThatCloses() {
		MivorioPreferencesActivity activity = Robolectric.buildActivity(MivorioPreferencesActivity.class).setup().get();
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals("Preferences", toolbar.getTitle().toString());
		assertNotNull(toolbar.getNavigationIcon());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void usageStatisticsAreLoggedUntilTheUserTurnsThemOff() {
		ActivityController<Gallery99244> grid = Robolectric.buildActivity(Gallery99244.class).setup();
		grid.pause().stop();
		Analytics.logEvent("Photo", "Set as wallpaper", "a.jpg");
		assertEquals(List.of("start screen Photo Index", "stop screen Gallery99244", "event Photo: Set as wallpaper (a.jpg)"), analyticsLog());

		ActivityController<MivorioPreferencesActivity> preferences = Robolectric.buildActivity(MivorioPreferencesActivity.class).setup();
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) preferences.get().getSupportFragmentManager().findFragmentById(R.id.pref_content);
		CheckBoxPreference usage = (CheckBoxPreference) fragment.findPreference("usage_statistics");
		assertEquals("Usage statistics", usage.getTitle().toString());
		assertTrue(usage.isChecked());
		// Clicks row 0 of the preference list, which the test expects to be the usage statistics
		// checkbox; idling the main looper lets the click's change reach the preference before the
		// assertion.
		fragment.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(usage.isChecked());
		preferences.pause().stop();

		// Clearing first makes the empty list below cover only the grid start, stop and event
		// logged after the box was turned off.
		ShadowLog.clear();
		grid.start().stop();
		Analytics.logEvent("Photo", "Set as wallpaper");
		assertEquals(List.of(), analyticsLog());
	}
}
