/*
 * A null ad layout is left alone, and onScreenCreated does nothing.
 */
package com.mivorio.dev500504.app653777;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's helper (not rebuilt here): it shows no ad, and folds the ad area
 * away.
 */
public final class AdHelper {
	private AdHelper() {
	}

	public static void setupAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}

	public static void onScreenCreated() {
	}
}
