/*
 * Subclasses call setupActivity from their own onCreate; it sets the layout and, on content
 * screens, the up arrow. onStart and onStop bracket the visible period with Analytics screen
 * calls. The up arrow finishes the activity and does not navigate to a parent.
 */
package com.mivorio.dev500504.app653777;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the content layout, shows the up arrow on content screens and
 * reports the screen to Analytics while it is started.
 */
public abstract class MivorioActivity extends AppCompatActivity {
	protected abstract void setContentLayout();

	public abstract String[] getActivityClasses();

	protected boolean isContentActivity() {
		return false;
	}

	protected String getContentType() {
		return getClass().getSimpleName();
	}

	protected boolean shouldShowPromo() {
		return false;
	}

	protected void setupActivity() {
		setContentLayout();
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar is null when the theme has no action bar, so the up arrow is set
		// only when one exists.
		if (isContentActivity() && actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.startScreen(this, getContentType());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopScreen(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class PromoHelper {
		/** "none" names no promo, so nothing is shown for it. */
		public boolean shouldShow(Context context, String promoId) {
			return !"none".equals(promoId);
		}
	}
}
