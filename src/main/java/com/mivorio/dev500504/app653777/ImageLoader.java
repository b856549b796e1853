/*
 * Keeps a process-wide memory cache of asset drawables keyed by asset path. get answers from the
 * cache or starts a Glide load. The ImageTarget of that load later calls put, so a path is cached
 * only after its first load finishes.
 */
package com.mivorio.dev500504.app653777;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;

/**
 * Loads asset images with Glide and keeps the decoded drawables, one loader per process.
 */
public final class ImageLoader {
	private static ImageLoader instance;

	private final Context context;
	/**
	 * The limit and sizeOf are both in bytes: a 256 MB heap limit gives a 32 MB cache, and a 160
	 * by 160 ARGB_8888 bitmap counts as 102400.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount();
		}
	};

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton never holds on to an activity.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable of the asset at once; else starts loading it into the target
	 * and returns null.
	 */
	public BitmapDrawable get(String assetPath, ImageTarget target) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null) {
			Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(target);
		}
		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
