/*
 * Starts the given intent from the given activity and adds nothing to it.
 */
package com.mivorio.dev500504.app653777;

import android.app.Activity;
import android.content.Intent;

final class Navigator {
	private Navigator() {
	}

	static void navigate(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
