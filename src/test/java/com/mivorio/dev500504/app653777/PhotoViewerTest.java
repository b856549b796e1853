/*
 * Drives the photo viewer activity with Robolectric. It checks opening at an index from the
 * intent, page titles and captions, the caption toggle across live pages and after a recreate, the
 * bound on page indexes, sharing from both menus, and closing with the up arrow. Helpers reach a
 * page's view through the adapter's fragment references, so a page counts only once the pager has
 * created it.
 */
package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoViewerTest {
	private static final String PROVIDER = "content://com.mivorio.dev500504.app653777.provider.FileAssetProvider/Gallery99244/gallery_653777_500504_99244/";

	static ActivityController<Gallery99244_Content> viewer(int index) {
		Intent intent = new Intent().putExtra("index_position", index);
		// A negative index builds the activity without an intent, to check the default page.
		return Robolectric.buildActivity(Gallery99244_Content.class, index < 0 ? null : intent);
	}

	private static View page(Gallery99244_Content activity, int index) {
		// This throws when the pager has not created that page, so callers idle the looper after
		// moving first.
		return activity.pagerAdapter.fragmentRefs.get(index).get().getView();
	}

	private static int captions(Gallery99244_Content activity, int index) {
		return page(activity, index).findViewById(R.id.captions).getVisibility();
	}

	@Test
	public void opensAtTheGivenPageWithPhotoTitleAndCaption() throws Exception {
		Gallery99244_Content activity = viewer(1).setup().get();
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals(40, activity.pager.getPageMargin()); // 20dp at xhdpi
		View page = page(activity, 1);
		TestScreens.waitForImages(page, 1);
		assertEquals(640, ((ImageView) page.findViewById(R.id.photo)).getDrawable().getIntrinsicWidth());
		assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());

		activity.pager.setCurrentItem(2);
		// Idling lets the pager create page 2 before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Blue", ((TextView) page(activity, 2).findViewById(R.id.title)).getText().toString());

		assertEquals(0, viewer(-1).setup().get().pager.getCurrentItem());
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveARestart() {
		ActivityController<Gallery99244_Content> controller = viewer(1).setup();
		Gallery99244_Content activity = controller.get();
		assertEquals(View.VISIBLE, captions(activity, 1));
		shadowOf(activity).clickMenuItem(R.id.captions);
		// The pager keeps one page on each side of the current one, so pages 0 to 2 are all live
		// and all of them toggle.
		assertEquals(View.INVISIBLE, captions(activity, 0));
		assertEquals(View.INVISIBLE, captions(activity, 1));
		assertEquals(View.INVISIBLE, captions(activity, 2));

		// recreate destroys the activity and rebuilds it from saved state, and the hidden state
		// must come back with it.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, captions(activity, 1));
		shadowOf(activity).clickMenuItem(R.id.captions);
		// The next toggle shows the captions again, so the restored state is the one the toggle
		// starts from.
		assertEquals(View.VISIBLE, captions(activity, 1));
	}

	@Test
	public void pageBuiltAfterTheToggleTakesTheCaptionState() {
		Gallery99244_Content activity = viewer(0).setup().get();
		// Opening at page 0 leaves page 2 beyond the kept neighbour, so it has not been built yet.
		assertNull(activity.pagerAdapter.fragmentRefs.get(2));
		shadowOf(activity).clickMenuItem(R.id.captions);
		activity.pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, captions(activity, 2));
	}

	@Test
	public void pageIndexPastTheLastPhotoIsIgnored() {
		// Page 2 is the last of three photos.
		Gallery99244_Content activity = viewer(2).setup().get();
		// Scrolling on the last page also reaches page 3, which does not exist.
		activity.onPageScrolled(2, 0f, 0);
		assertNull(activity.pagerAdapter.fragmentRefs.get(3));
	}

	@Test
	public void shareFromTheOptionsMenuAndTheLongPressMenu() {
		Gallery99244_Content activity = viewer(1).setup().get();
		// The wallpaper item is absent from the options menu in this setup.
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.share).getIcon());
		shadowOf(activity).clickMenuItem(R.id.share);
		// Page index 1 shares photo_2, because file numbers start at 1.
		assertEquals(Uri.parse(PROVIDER + "photo_2.jpg"), TestScreens.chosen(activity, "Share using", Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));

		page(activity, 1).findViewById(R.id.photo).performLongClick();
		// The long press went through the pager's context-menu hook, which recorded the page view.
		assertNotNull(activity.pager.contextMenuTarget);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The long-press menu holds one entry, and choosing it shares the same photo as the
		// options menu.
		assertEquals(1, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(0);
		assertEquals(Uri.parse(PROVIDER + "photo_2.jpg"), TestScreens.chosen(activity, "Share using", Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void upArrowClosesTheViewer() {
		Gallery99244_Content activity = viewer(0).setup().get();
		ActionBar actionBar = activity.getSupportActionBar();
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// The home item reaches the base activity's handler, which finishes the screen.
		assertTrue(activity.isFinishing());
	}
}
