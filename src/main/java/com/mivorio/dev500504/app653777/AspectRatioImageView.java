/*
 * Image view that sizes itself from its drawable's proportions, using styled XML attributes read
 * once in the constructor. onMeasure takes the offered sizes minus padding and may cap them
 * against a chosen ancestor scaled by the ratios. It then derives the free side from the
 * drawable's intrinsic size, depending on which sides are fixed, and passes exact specs to
 * ImageView. With no drawable, or a non-positive intrinsic size on the side it needs, the incoming
 * specs go to ImageView unchanged.
 */
package com.mivorio.dev500504.app653777;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	/**
	 * Both fixed scales the drawable to fit inside the box; one fixed makes the other side follow
	 * the drawable.
	 */
	private final boolean fixWidth;
	private final boolean fixHeight;
	/**
	 * Ancestor id used for the cap; the default of -1 turns the cap off.
	 */
	private final int parentId;
	/**
	 * Fractions of the ancestor's width and height that form the cap; both default to 1.0.
	 */
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, defStyleAttr, 0);
		// Flag bit 1 fixes width, bit 2 fixes height.
		this.fixWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_fixedSides, 0) & 1) == 1;
		this.fixHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_fixedSides, 0) & 2) == 2;
		this.parentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
		this.widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0F);
		this.heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0F);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		double width = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		double height = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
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
						double maxHeight;
						double maxWidth = layoutParams.width > 0 ? layoutParams.width * this.widthRatio - horizontalPadding : view.getMeasuredWidth() * this.widthRatio - horizontalPadding;
						if (layoutParams.height > 0) {
							maxHeight = layoutParams.height * this.heightRatio - verticalPadding;
						} else {
							maxHeight = view.getMeasuredHeight() * this.heightRatio - verticalPadding;
						}
						if (maxHeight > 0.0d && height > maxHeight) {
							height = maxHeight;
						}
						if (maxWidth > 0.0d && width > maxWidth) {
							width = maxWidth;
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
					double intrinsicWidth = drawable.getIntrinsicWidth();
					if (intrinsicWidth > 0.0d) {
						// Width fixed: the height follows the drawable and +0.5 rounds it, e.g.
						// content width 300 and a 200x100 drawable give 150 plus vertical padding.
						super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (drawable.getIntrinsicHeight() * width / intrinsicWidth + 0.5d) + verticalPadding, MeasureSpec.EXACTLY));
						return;
					}
				} else if (this.fixHeight) {
					double intrinsicHeight = drawable.getIntrinsicHeight();
					if (intrinsicHeight > 0.0d) {
						// Height fixed: the width is derived the same way, e.g. content height 200
						// and a 100x50 drawable give 400 plus horizontal padding.
						super.onMeasure(MeasureSpec.makeMeasureSpec((int) (drawable.getIntrinsicWidth() * height / intrinsicHeight + 0.5d) + horizontalPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
						return;
					}
				}
				// Reached when neither side is fixed, or when the intrinsic size on the needed
				// side is not positive.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				double intrinsicWidth = drawable.getIntrinsicWidth();
				double intrinsicHeight = drawable.getIntrinsicHeight();
				if (intrinsicWidth > 0.0d && intrinsicHeight > 0.0d) {
					// The smaller scale keeps the whole drawable inside the box, e.g. box 400x300
					// and drawable 200x100 give scales 2 and 3, so the result is 400x200 plus
					// padding.
					double scale = Math.min(Math.abs(width / intrinsicWidth), Math.abs(height / intrinsicHeight));
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) (intrinsicWidth * scale + 0.5d) + horizontalPadding, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (scale * intrinsicHeight + 0.5d) + verticalPadding, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
