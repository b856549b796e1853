/*
 * Shared helpers for the screen tests. One unwraps the intent a chooser carried, asserting the
 * chooser's title and the inner action. The other pumps the main looper until enough image views
 * below a root have a drawable.
 */
package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class TestScreens {
	private TestScreens() {
	}

	/** The intent in the chooser that the activity started last, after checking its title and action. */
	static Intent chosen(Activity activity, String title, String action) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, chosen.getAction());
		return chosen;
	}

	/**
	 * Glide loads on its own threads and posts to the main looper: loops it until {@code count}
	 * image views below {@code root} show an image.
	 */
	static void waitForImages(View root, int count) throws InterruptedException {
		// Runs at most 500 rounds of idle plus a 10 ms sleep, about five seconds, before the
		// assertion below fails the test.
		for (int i = 0; i < 500 && loaded(root) < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("images loaded", loaded(root) >= count);
	}

	/**
	 * Counts image views with a drawable, recursing through view groups; any other view counts 0.
	 */
	private static int loaded(View view) {
		if (view instanceof ImageView) {
			return ((ImageView) view).getDrawable() != null ? 1 : 0;
		}
		int sum = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sum += loaded(((ViewGroup) view).getChildAt(i));
			}
		}
		return sum;
	}
}
