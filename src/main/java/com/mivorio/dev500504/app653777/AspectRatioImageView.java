package com.mivorio.dev500504.app653777;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes one side from the other using the drawable's intrinsic ratio; with both flags set, the
 * image is fitted inside both sides.
 */
public class AspectRatioImageView extends ImageView {
	private final boolean fixWidth;
	private final boolean fixHeight;
	private final int parentId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableResources.Styleable.AspectRatioImageView, i, 0);
		boolean z = false;
		// Attribute indices must follow the order of
		// StyleableResources.Styleable.AspectRatioImageView; flag bit 1 fixes width, bit 2 fixes
		// height.
		this.fixWidth = (typedArray.getInt(0, 0) & 1) == 1;
		if ((typedArray.getInt(0, 0) & 2) == 2) {
			z = true;
		}
		this.fixHeight = z;
		// A parentId of -1 disables the ancestor size cap below.
		this.parentId = typedArray.getResourceId(1, -1);
		this.widthRatio = typedArray.getFloat(2, 1.0F);
		this.heightRatio = typedArray.getFloat(3, 1.0F);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MeasureSpec.getMode(widthMeasureSpec);
		MeasureSpec.getMode(heightMeasureSpec);
		MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);
		int paddingLeft = getPaddingLeft() + getPaddingRight();
		int paddingBottom = getPaddingTop() + getPaddingBottom();
		double width = (double) (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft);
		double height = (double) (MeasureSpec.getSize(heightMeasureSpec) - paddingBottom);
		// Caps the content box at a ratio of the first ancestor whose id is parentId; ratios of
		// exactly 1 skip the walk. Declared sizes win over measured ones, e.g. width 600, ratio
		// 0.5, padding 20 caps at 280. The walk ends uncapped at the window's root, which is no View.
		if (this.parentId != -1 && (this.widthRatio != 1.0d || this.heightRatio != 1.0d)) {
			View view = getParent() instanceof View ? (View) getParent() : null;
			while (view != null) {
				if (view.getId() != this.parentId) {
					view = view.getParent() instanceof View ? (View) view.getParent() : null;
				} else {
					ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
					if (layoutParams != null) {
						double d;
						double d2 = layoutParams.width > 0 ? (((double) layoutParams.width) * this.widthRatio) - ((double) paddingLeft) : (((double) view.getMeasuredWidth()) * this.widthRatio) - ((double) paddingLeft);
						if (layoutParams.height > 0) {
							d = (((double) layoutParams.height) * this.heightRatio) - ((double) paddingBottom);
						} else {
							d = (((double) view.getMeasuredHeight()) * this.heightRatio) - ((double) paddingBottom);
						}
						if (d > 0.0d && height > d) {
							height = d;
						}
						if (d2 > 0.0d && width > d2) {
							width = d2;
						}
					}
					break;
				}
			}
		}
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (!this.fixWidth || !this.fixHeight) {
				if (this.fixWidth) {
					double intrinsicWidth = (double) drawable.getIntrinsicWidth();
					if (intrinsicWidth > 0.0d) {
						// E.g. drawable 200x100 and width 300: height = 300*100/200 = 150, rounded
						// by +0.5, plus vertical padding.
						super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) (((((double) drawable.getIntrinsicHeight()) * width) / intrinsicWidth) + 0.5d)) + paddingBottom, 1073741824));
						return;
					}
				} else if (this.fixHeight) {
					double intrinsicHeight = (double) drawable.getIntrinsicHeight();
					if (intrinsicHeight > 0.0d) {
						super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (((((double) drawable.getIntrinsicWidth()) * height) / intrinsicHeight) + 0.5d)) + paddingLeft, 1073741824), heightMeasureSpec);
						return;
					}
				}
				// Reached when neither flag is set or the intrinsic size is not positive.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				double intrinsicWidth2 = (double) drawable.getIntrinsicWidth();
				double intrinsicHeight2 = (double) drawable.getIntrinsicHeight();
				if (intrinsicWidth2 > 0.0d && intrinsicHeight2 > 0.0d) {
					// Uses the smaller scale so both sides fit: space 400x300 and drawable 200x100
					// give scales 2 and 3, so the result is 400x200.
					double min = Math.min(Math.abs(width / intrinsicWidth2), Math.abs(height / intrinsicHeight2));
					super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((intrinsicWidth2 * min) + 0.5d)) + paddingLeft, 1073741824), MeasureSpec.makeMeasureSpec(((int) ((min * intrinsicHeight2) + 0.5d)) + paddingBottom, 1073741824));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
