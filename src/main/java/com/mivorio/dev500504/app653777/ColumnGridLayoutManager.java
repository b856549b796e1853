package com.mivorio.dev500504.app653777;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Target column count for when the GridLayoutManager is instantiated
	 */
	protected int columnCount;

	/**
	 * RecyclerView that the layout manager is attached to
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

	/**
	 * Listener that is notified when the RecyclerView has been laid out.
	 */
	protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		/**
		 * Recycler view this layout manager is attached to
		 */
		private RecyclerView recyclerView;

		/**
		 * Construct a new listener to apply for the provided RecyclerView
		 *
		 * @param view RecyclerView to apply listener for
		 */
		public LayoutListener(RecyclerView view) {
			recyclerView = view;
		}

		@Override
		public final void onGlobalLayout() {
			// Removes itself first so it runs once; computeSpanCount may register a fresh listener
			// if the width is still 0.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(columnCount));
		}
	}

	/**
	 * Instantiates a ColumnGridLayoutManager
	 *
	 * @param context Current context, will be used to access resources.
	 * @param columnCount Target column count for implementation layout
	 */
	public ColumnGridLayoutManager(Context context, int columnCount) {
		super(context, columnCount);
	}

	/**
	 * Calculates the number of spans to use to fill the RecyclerView based on column width
	 *
	 * @param columnCount Target column count to be used as starting point
	 *
	 * @return Number of spans that the RecyclerView can contain at this time
	 */
	protected final int computeSpanCount(int columnCount) {
		// Get the RecyclerView if is still attached
		RecyclerView recyclerView = recyclerViewRef.get();
		// Returns columnCount unchanged while detached or when device column width is off.
		if (recyclerView != null) {
			// If RecyclerView has not has layout and measure, wait for it to be laid out
			if (recyclerView.getWidth() == 0) {
				// Wait for Layout so the width is known
				// Listener automatically removes itself
				recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerView));
			} else {
				Context context = recyclerView.getContext();
				if (DisplayUtils.useDeviceColumnWidth(context)) {
					// Get the RecyclerView width
					int recyclerWidth = recyclerView.getWidth();
					// Get the target width for the column (device based column width)
					int targetColumnWidth = DisplayUtils.getDeviceGridWidth(context)/columnCount;
					// Test up to 9 column counts starting at the target count in case one produces a better column width
					int betterCount = columnCount;
					// smallestDiff holds the smallest difference found, and ties keep the smaller
					// count. E.g. grid width 1080, count 3, target 360, RecyclerView 1600: diffs
					// are 173, 40, 40, 94, so the result is 4 columns and the search stops at 6.
					int smallestDiff = Integer.MAX_VALUE;
					int lastDiff = Integer.MAX_VALUE;
					for (int i=0; i<9; i++) {
						// Get the diff between the current width and the device column width at this count
						int currentDiff = Math.abs((recyclerWidth/(columnCount + i)) - targetColumnWidth);
						if (currentDiff < smallestDiff) {
							smallestDiff = currentDiff;
							betterCount = columnCount + i;
						} else if (currentDiff > lastDiff) {
							// Width diff is getting worse, stop searching
							break;
						}
						lastDiff = currentDiff;
					}
					return betterCount;
				}
			}
		}
		return columnCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		// Set the start gridWidth, cache the recycler view
		super.onAttachedToWindow(view);
		// Held weakly so a retained manager does not keep the view alive.
		recyclerViewRef = new WeakReference<>(view);
		setSpanCount(computeSpanCount(columnCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		// Within this class only setSpanCount writes columnCount, so each computed count seeds the
		// next search.
		super.setSpanCount(spanCount);
		// Cache the column count so it can be re applied as the RecyclerView width changes
		columnCount = spanCount;
	}
}
