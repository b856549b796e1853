/*
 * Tests the shared screen classes with Robolectric: a dashboard subclass configured through static
 * fields, the column-counting grid layout manager, the aspect-ratio image view and an AudioItem
 * parcel round trip. Each dashboard test sets the fields and then builds a fresh activity, so
 * every check sees a screen made with those settings.
 */
package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
	/** A caller's screen on DashboardActivity, with the grid layout and its ad area. */
	public static class Dashboard extends ActionBarListDashboardActivity {
		/**
		 * These are static because Robolectric creates the activity by reflection with no
		 * arguments; dashboard sets them before each build.
		 */
		static boolean root;
		static boolean ads;
		static String[] listed;

		@Override
		public void onCreate(Bundle bundle) {
			// setupActivity runs before the base onCreate, so the layout and the up-arrow setting
			// are in place when the base class starts its work.
			setupActivity();
			super.onCreate(bundle);
		}

		@Override
		protected void setContentLayout() {
			setContentView(R.layout.photo_index_main);
		}

		@Override
		public String[] getActivityClasses() {
			return listed;
		}

		@Override
		protected boolean isRootScreen() {
			return root;
		}

		@Override
		protected boolean shouldShowAds() {
			return ads;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	private static Dashboard dashboard(boolean root, boolean ads, String... listed) {
		Dashboard.root = root;
		Dashboard.ads = ads;
		Dashboard.listed = listed;
		// setup drives the activity through create, start, resume and visible, so its options menu
		// and views can be read at once.
		return Robolectric.buildActivity(Dashboard.class).setup().get();
	}

	private static boolean upArrow(ActionBar actionBar) {
		return (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	@Test
	public void dashboardMenuOpensPreferencesAndSharesTheApp() {
		Dashboard activity = dashboard(true, false);
		assertEquals("Preferences", shadowOf(activity).getOptionsMenu().findItem(R.id.preferences).getTitle().toString());
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.share).getIcon());

		shadowOf(activity).clickMenuItem(R.id.preferences);
		assertEquals(MivorioPreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.share);
		// The intent TestScreens.chosen returns for the "Share using" chooser is checked for the
		// plain-text type and for the text built from the app name and store page.
		Intent send = TestScreens.chosen(activity, "Share using", Intent.ACTION_SEND);
		assertEquals("text/plain", send.getType());
		assertEquals("Photo Gallery: https://play.google.com/store/apps/details?id=com.mivorio.dev500504.app653777",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void dashboardFindsItsIndexHidesUpOnRootsAndAsksForAds() {
		Dashboard root = dashboard(true, true, "Gallery99244", "BaseScreensTest$Dashboard");
		// A root screen reports -1 even though its own name is second in the list, and it shows no
		// up arrow.
		assertEquals(-1, root.selectedIndex);
		assertFalse(upArrow(root.getSupportActionBar()));
		// The ad area is GONE on the root screen, although ads were asked for.
		assertEquals(View.GONE, root.findViewById(R.id.contentAdLayout).getVisibility());

		Dashboard listed = dashboard(false, false, "Gallery99244", "BaseScreensTest$Dashboard");
		// The non-root screen with the same list finds itself at index 1, the position of its own
		// name.
		assertEquals(1, listed.selectedIndex);
		assertEquals(View.VISIBLE, listed.findViewById(R.id.contentAdLayout).getVisibility());
		// A list without this screen's name gives -1.
		assertEquals(-1, dashboard(false, false, "Gallery99244").selectedIndex);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void columnGridCountsColumnsFromTheDeviceWidthOnceLaidOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView recycler = new RecyclerView(activity);
		ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
		recycler.setLayoutManager(layoutManager);
		// Attached before its first layout: the width is 0, so the count waits for the layout.
		activity.setContentView(recycler, new ViewGroup.LayoutParams(1600, 400));
		assertEquals(3, layoutManager.getSpanCount());
		// Idling the main looper runs the pending layout pass, which gives the recycler its 1600
		// pixel width.
		shadowOf(Looper.getMainLooper()).idle();
		// Device grid width 1080 (a 360 px target column) in 1600 px gives 4 columns.
		assertEquals(4, layoutManager.getSpanCount());
	}

	private static AspectRatioImageView image(Activity activity, String flags, String ratio, int width, int height) {
		// Both ratio attributes get the same value, parentId names the pager id, and fixedSides
		// takes the given flag string.
		AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.fixedSides, flags)
				.addAttribute(R.attr.parentId, "@id/pager")
				.addAttribute(R.attr.widthRatio, ratio)
				.addAttribute(R.attr.heightRatio, ratio)
				.build());
		// The 200 by 100 drawable gives a 2 to 1 shape, and every height below comes from it.
		view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		return view;
	}

	@Test
	public void aspectRatioImageSizesFromTheDrawable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AspectRatioImageView fixedWidth = image(activity, "width", "1", 300, 1000);
		assertEquals(300, fixedWidth.getMeasuredWidth());
		// A fixed width of 300 and the drawable's 2 to 1 shape give a height of 150.
		assertEquals(150, fixedWidth.getMeasuredHeight());
		AspectRatioImageView both = image(activity, "width|height", "1", 400, 300);
		assertEquals(400, both.getMeasuredWidth());
		assertEquals(200, both.getMeasuredHeight());

		// Capped at half of the ancestor named by parentId: 600 * 0.5 less 20 of padding is 280.
		FrameLayout parent = new FrameLayout(activity);
		parent.setId(R.id.pager);
		// The parent is never measured or laid out, so its 600 by 600 layout params are its only
		// size.
		parent.setLayoutParams(new ViewGroup.LayoutParams(600, 600));
		FrameLayout middle = new FrameLayout(activity);
		// The extra layer makes parentId name a grandparent, so the search must walk past the
		// direct parent.
		parent.addView(middle);
		AspectRatioImageView capped = image(activity, "width|height", "0.5", 1000, 1000);
		capped.setPadding(10, 10, 10, 10);
		middle.addView(capped);
		// The view is measured again after attaching, because image already measured it when it
		// had no ancestors.
		capped.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		assertEquals(300, capped.getMeasuredWidth());
		// Content width 280 plus 20 padding is 300; half of 280 is 140, and adding 20 padding
		// gives 160.
		assertEquals(160, capped.getMeasuredHeight());

		// No ancestor has that id: the walk ends at the window's root and nothing is capped.
		AspectRatioImageView unmatched = image(activity, "width|height", "0.5", 400, 300);
		activity.setContentView(unmatched);
		unmatched.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// Uncapped, the width of 400 gives a height of 200, even though the height spec is exactly
		// 300.
		assertEquals(200, unmatched.getMeasuredHeight());
	}

	@Test
	public void audioItemPassesThroughAParcel() {
		Parcel parcel = Parcel.obtain();
		// An item is read from the still-empty parcel, written into the parcel, and read back
		// after rewinding to position 0.
		parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
		parcel.setDataPosition(0);
		assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
		parcel.recycle();
	}
}
