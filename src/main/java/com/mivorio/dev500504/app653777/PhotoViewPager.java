/*
 * Records in a package-visible field the child that last asked the pager for a context menu, then
 * passes the request on unchanged.
 */
package com.mivorio.dev500504.app653777;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A ViewPager that remembers which page view asked for the context menu. */
public class PhotoViewPager extends ViewPager {
	View contextMenuTarget;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean showContextMenuForChild(View originalView) {
		// The child is stored before super, so it is already set while the request travels up.
		contextMenuTarget = originalView;
		return super.showContextMenuForChild(originalView);
	}
}
