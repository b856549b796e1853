/*
 * Two static helpers: a licence query for the running package, and a share intent whose text fills
 * share_app_text with the app name and the app's store page for this package name.
 */
package com.mivorio.dev500504.app653777;

import android.app.Activity;
import android.content.Intent;

public final class LicenseCheck {
	private LicenseCheck() {
	}

	/** True unless the licence server grants this app a licence. */
	public static boolean isRestricted() {
		return !LicenseServer.grantsLicense(MivorioApplication.getInstance().getPackageName());
	}

	/** A chooser around a text that names the app and its store link. */
	public static Intent createShareIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
				activity.getString(R.string.app_name),
				"https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
