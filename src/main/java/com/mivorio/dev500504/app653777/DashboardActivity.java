/*
 * Base screen for dashboard activities, where each subclass declares whether it is the root screen
 * and whether it shows ads. On the root screen onCreate turns off the Up button. On other screens
 * it records where this activity's class appears in getActivityClasses(). It then sets up the
 * content ad when asked and always reports the screen to AdHelper. The options menu adds a share
 * action next to the inflated dashboard menu. A selected item goes first to share, then to
 * OptionsMenuHandler, then to the superclass.
 */
package com.mivorio.dev500504.app653777;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioActivity {
    private ImageView backgroundImageView;
    /**
     * Position of this activity in getActivityClasses(); -1 means root screen or not listed. It is
     * only filled in if it is still -1 when onCreate runs.
     */
    int selectedIndex = -1;

    protected abstract boolean isRootScreen();

    protected abstract boolean shouldShowAds();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        int i = 0;
        super.onCreate(bundle);
        // Root screens keep selectedIndex at -1; other screens look up their position in
        // getActivityClasses().
        if (isRootScreen()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else if (selectedIndex == -1) {
            String[] names = getActivityClasses();
            String name = getClass().getName();
            String prefix = getPackageName() + ".";
            int length = names.length;
            // Entries are class names relative to the package, e.g. entries {"Home", "News"} in
            // package com.example match com.example.News at index 1.
            while (i < length) {
                if (name.equals(prefix + names[i])) {
                    break;
                }
                i++;
            }
            // Not found among the listed activities
            if (i >= length) {
                i = -1;
            }
            this.selectedIndex = i;
        }
        if (shouldShowAds()) {
            AdHelper.setupAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
        }
        // Runs for every screen, with or without ads.
        AdHelper.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Share is added in code after inflation, so it appears even though the dashboard menu
        // resource does not declare it.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.backgroundImageView != null) {
            this.backgroundImageView.setImageDrawable(null);
            this.backgroundImageView.setBackgroundDrawable(null);
            this.backgroundImageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.share:
                startActivity(LicenseCheck.createShareIntent(this));
                break;
            default:
                // The result is false only when both OptionsMenuHandler and the superclass decline
                // the item; share is always handled.
                if (!OptionsMenuHandler.handleOptionsItem(this, menuItem) && !super.onOptionsItemSelected(menuItem)) {
                    handled = false;
                    break;
                }
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
