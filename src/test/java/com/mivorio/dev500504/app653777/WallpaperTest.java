/*
 * Robolectric tests of the set-as-wallpaper flow on a fixed 360x640 dp xhdpi screen, started from
 * the grid (long press, then the context menu) and from the photo viewer (a menu item). Each test
 * turns on the screen's licence flag by reflection before setup. Some tests check the storage
 * permission request with code 2, the copy written under Pictures, the media store insert and the
 * "Set picture as" chooser. Others register a picker, or no activity at all, to check the fallback
 * to ACTION_SET_WALLPAPER, or the direct write that toasts once per set.
 */
package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Behind the licence check: each test sets the screen's own flag before onCreate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void mediaStoreThatTakesFilePaths() {
		// The first commit's flow inserts the copy's _data path, which the media store took before
		// Android 10; Robolectric's FakeMediaProvider follows Android 10 and later and refuses it, so
		// these tests run the flow against Robolectric's plain content resolver (see README).
		ShadowContentResolver.registerProviderInternal("media", null);
	}

	/**
	 * Sets the named boolean field to true on the activity before it is created, then runs setup
	 * so onCreate already sees it; getDeclaredField looks only at the activity's own class, and a
	 * wrong name throws NoSuchFieldException.
	 */
	private static <T extends Activity> T licensed(ActivityController<T> controller, String flag) throws Exception {
		Field field = controller.get().getClass().getDeclaredField(flag);
		field.setAccessible(true);
		field.setBoolean(controller.get(), true);
		return controller.setup().get();
	}

	/**
	 * Saved copies are expected in a "GTR Wallpaper" folder inside the public Pictures directory.
	 */
	private static File saved(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GTR Wallpaper/" + name);
	}

	/** Long-presses a view and picks the first entry of its context menu, "Set as wallpaper". */
	private static void pickWallpaperFromContextMenu(android.view.View view) {
		view.performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, menu.getListView().getAdapter().getCount());
		assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
	}

	private static Intent attachedPhoto(Activity activity) {
		Intent attach = TestScreens.chosen(activity, "Set picture as", Intent.ACTION_ATTACH_DATA);
		assertEquals("image/*", attach.getType());
		return attach;
	}

	@Test
	public void gridAsksForStorageThenSavesThePhotoAndOffersSetPictureAs() throws Exception {
		Gallery99244 activity = licensedGrid();
		pickWallpaperFromContextMenu(cell(activity, 1));
		// Nothing is written while the permission is only requested; code 2 is the same code the
		// tests later pass to onRequestPermissionsResult.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertEquals(STORAGE, request.requestedPermissions[0]);
		assertFalse(saved("wallpaper.jpg").exists());

		// The test grants the permission in the shadow application and then calls the result
		// callback itself.
		shadowOf(app).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		// Cell 1's copy must be as long as the asset photo_2.jpg, so cell positions count from 0
		// while asset names count from 1.
		assertEquals(app.getAssets().openFd("Gallery99244/gallery_653777_500504_99244/photo_2.jpg").getLength(), saved("wallpaper.jpg").length());
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// The first insert must carry the copy's absolute path as _data, and the attached uri must
		// lie under the external images content uri.
		assertEquals(saved("wallpaper.jpg").getAbsolutePath(), resolver.getInsertStatements().get(0).getContentValues().getAsString("_data"));
		assertTrue(attachedPhoto(activity).getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

		// With the permission held, the next set goes straight on, and finds its media store row.
		resolver.setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return "_id".equals(column) ? 0 : -1;
			}

			@Override
			public int getInt(int index) {
				return 7;
			}

			@Override
			public void close() {
			}
		});
		pickWallpaperFromContextMenu(cell(activity, 0));
		// wallpaper.jpg already exists from the first set, so this copy is expected as
		// wallpaper1.jpg, and the attached uri must be the images uri with 7 appended.
		assertTrue(saved("wallpaper1.jpg").exists());
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attachedPhoto(activity).getData());
	}

	@Test
	public void viewerExplainsFirstAndADeniedRequestSetsNothing() throws Exception {
		// With a rationale due, the viewer is expected to show its explanation dialog rather than
		// request at once, as the null check below asserts.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		Gallery99244_Content activity = licensed(PhotoViewerTest.viewer(0), "wallpaperAllowed");
		pickWallpaperFromContextMenu(activity.pagerAdapter.fragmentRefs.get(0).get().getView().findViewById(R.id.photo));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.file_save_permission_request),
				((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
		// Idling lets anything the click posted run before the request with code 2 is checked.
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		// Cleared so that any started activity could only come from the denied result; denial must
		// start nothing and write nothing.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(saved("wallpaper.jpg").exists());

		// A later grant with the same code still completes the set.
		activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertNotNull(attachedPhoto(activity).getData());
		assertTrue(saved("wallpaper.jpg").exists());
	}

	/**
	 * ACTION_SET_WALLPAPER in the default category, which an activity needs in order to match an
	 * implicit startActivity intent.
	 */
	private static IntentFilter wallpaperFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	private static Gallery99244 licensedGrid() throws Exception {
		return licensed(Robolectric.buildActivity(Gallery99244.class), "wallpaperEnabled");
	}

	/**
	 * Needs the recycler to have laid out a holder for that position; otherwise
	 * findViewHolderForAdapterPosition gives null and itemView throws.
	 */
	private static android.view.View cell(Gallery99244 grid, int position) {
		return ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Sends the change broadcast directly and idles the main looper so the screens' receivers run
	 * before the next assertion.
	 */
	private void wallpaperChanged() {
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutAChooserTheFallbackActivityIsStarted() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		// checkActivities(true) makes startActivity throw for an intent no activity resolves, so
		// only the registered picker can receive the set.
		shadowOf(app).checkActivities(true);
		ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, wallpaperFilter());
		Gallery99244_Content viewer = licensed(PhotoViewerTest.viewer(2), "wallpaperAllowed");
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		// Both screens are expected to start ACTION_SET_WALLPAPER directly once no chooser
		// resolves.
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
		Gallery99244 grid = licensedGrid();
		pickWallpaperFromContextMenu(cell(grid, 0));
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
	}

	@Test
	public void withNoActivityAtAllThePhotoIsWrittenAndEachScreenToastsItsOwnSetOnce() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		// With checking on and nothing registered, no intent resolves, so the screens are expected
		// to write through WallpaperManager, whose shadow then holds a system bitmap.
		shadowOf(app).checkActivities(true);
		Gallery99244_Content viewer = licensed(PhotoViewerTest.viewer(2), "wallpaperAllowed");
		Gallery99244 grid = licensedGrid();
		// A change broadcast before any set must not toast.
		wallpaperChanged();
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// Two broadcasts after one set still give a single toast.
		wallpaperChanged();
		wallpaperChanged();
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Wallpaper set"));

		pickWallpaperFromContextMenu(cell(grid, 0));
		wallpaperChanged();
		wallpaperChanged();
		// The grid's own set adds exactly one more.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
