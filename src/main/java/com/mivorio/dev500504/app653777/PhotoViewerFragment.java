/*
 * Builds one viewer page from its argument bundle: the title, the caption, the caption visibility
 * and the photo from ImageLoader. The caption flag lives in the arguments and showCaption rewrites
 * it. A view rebuilt later, or a fragment the system restores, therefore takes the last state.
 */
package com.mivorio.dev500504.app653777;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: the photo, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	private ImageLoader imageLoader;
	/**
	 * This stays null until onCreateView runs, which is why showCaption checks it.
	 */
	private View captions;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, ImageLoader loader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.imageLoader = loader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captions = view.findViewById(R.id.captions);
		// Applies the saved state without a fade, since the page is only being built.
		showCaption(args.getBoolean(ARG_CAPTION_VISIBLE), false);

		// A page restored by the pager after a restart is built without a loader.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance(inflater.getContext());
		}
		String path = args.getString(ARG_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		// The tag is set before the load starts, so the ImageTarget can tell whether this view
		// still waits for this path.
		photo.setTag(path);
		BitmapDrawable drawable = imageLoader.get(path, new ImageTarget(photo, path));
		// A cache hit is shown at once; otherwise get returned null, and the target sets the
		// drawable when the bitmap arrives.
		if (drawable != null) {
			photo.setImageDrawable(drawable);
		}
		// The activity's context menu opens on a long press of the photo.
		registerForContextMenu(photo);
		return view;
	}

	/** Shows or hides the title and caption, with a short fade when animate is set. */
	public void showCaption(boolean visible, boolean animate) {
		// The flag is written even before the view exists, so the next onCreateView applies it.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (captions == null) {
			return;
		}
		// INVISIBLE rather than GONE keeps the captions' space in the layout.
		captions.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (animate) {
			AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(250);
			captions.startAnimation(fade);
		}
	}
}
