/*
 * Completes the loads that ImageLoader.get starts. The caller tags the view with the path before
 * asking, and onResourceReady compares the tag against that path to decide whether to show the
 * bitmap.
 */
package com.mivorio.dev500504.app653777;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Receives one asset's bitmap: caches it in ImageLoader, and shows it only while the view's tag
 * still names this path (a recycled view may wait for another image by then).
 */
public class ImageTarget extends SimpleTarget<Bitmap> {
	private final ImageView view;
	private final String path;

	public ImageTarget(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
		BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
		ImageLoader.getInstance(view.getContext()).put(path, drawable);
		// equals returns false for a null or non-string tag, so an untagged view is never given
		// the drawable.
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
		}
	}
}
