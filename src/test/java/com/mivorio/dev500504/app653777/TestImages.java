package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Waits for Glide, which loads on its own threads and posts the result to the main looper. */
final class TestImages {
	private TestImages() {
	}

	/** Loops the main looper until {@code count} image views below {@code root} show an image. */
	static void waitForImages(View root, int count) throws InterruptedException {
		for (int i = 0; i < 500 && loaded(root) < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("images loaded", loaded(root) >= count);
	}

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
