/*
 * Call isFallbackAvailable before startFallback, because startActivity throws
 * ActivityNotFoundException when no activity answers the action.
 */
package com.mivorio.dev500504.app653777;

import android.app.Activity;
import android.content.Intent;

/** The ways to set a wallpaper when the "set picture as" chooser is not used or not answered. */
final class WallpaperHelper {
	private WallpaperHelper() {
	}

	/** The chooser, which lets the user crop and pick the target, is preferred to a direct write. */
	static boolean isChooserPreferred() {
		return true;
	}

	/** True when an activity answers ACTION_SET_WALLPAPER. */
	static boolean isFallbackAvailable() {
		// resolveActivity returns null when no installed activity handles the intent; the
		// application's package manager is used, so no activity is needed here.
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	static void startFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
