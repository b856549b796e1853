/*
 * Derives a grid width from the display metrics by taking the shorter side, so the value is the
 * same in portrait and landscape.
 */
package com.mivorio.dev500504.app653777;

import android.content.Context;
import android.util.DisplayMetrics;

final class DisplayUtils {
	private DisplayUtils() {
	}

	/** The display's shorter side in pixels. */
	static int getDeviceGridWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, a 720 by 1280 pixel display gives 720.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	static boolean useDeviceColumnWidth(Context context) {
		return getDeviceGridWidth(context) > 0;
	}
}
