/*
 * Keeps the one Application object in a static field, so code that has no context, such as
 * Analytics and WallpaperHelper, can reach it.
 */
package com.mivorio.dev500504.app653777;

import android.app.Application;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public MivorioApplication() {
		// Set in the constructor: content providers are created before Application.onCreate.
		instance = this;
	}

	public static MivorioApplication getInstance() {
		return instance;
	}
}
