package com.mivorio.dev500504.app653777;

final class StyleableResources {
	private StyleableResources() {
	}

	static final class Styleable {
		/** Sorted by attr id, as obtainStyledAttributes needs: flags, parentId, widthRatio, heightRatio. */
		static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

		private Styleable() {
		}
	}
}
