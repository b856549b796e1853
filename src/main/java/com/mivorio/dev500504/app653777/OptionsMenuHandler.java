/*
 * Static helpers for screens: one handles the preferences menu item and one reads the activity's
 * theme from the package manager.
 */
package com.mivorio.dev500504.app653777;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;

final class OptionsMenuHandler {
	private OptionsMenuHandler() {
	}

	/** Opens the preferences for the preferences item; any other item is left to the caller. */
	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() != R.id.preferences) {
			return false;
		}
		activity.startActivity(new Intent(activity, MivorioPreferencesActivity.class));
		return true;
	}

	static int getThemeId(Activity activity) {
		try {
			// Returns 0, which is no resource id, when the package manager cannot find this
			// activity.
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
