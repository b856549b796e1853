/*
 * Hosts the preferences fragment under a toolbar whose Up button closes the screen, and marks the
 * screen's visible time with analytics start and stop calls.
 */
package com.mivorio.dev500504.app653777;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class MivorioPreferencesActivity extends AppCompatActivity {
	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_layout);
		// The fragment goes into pref_content on every creation, replacing whatever is already
		// there.
		getSupportFragmentManager().beginTransaction().replace(R.id.pref_content, new MivorioPreferencesFragment()).commit();
		// Setup toolbar
		toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			// The toolbar becomes the action bar only if the layout has one; the options below
			// apply to whatever action bar results.
			setSupportActionBar(toolbar);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Set options
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(R.string.options_menu_preferences);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		// Default Options menu items
		if (itemId == android.R.id.home) {
			// Finishing does not consume the event; the item is still passed to the superclass.
			finish();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with stopScreen in onStop, so each start has a matching stop.
		Analytics.startScreen(this, "Prefs");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopScreen(this);
	}
}
