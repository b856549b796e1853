/*
 * Opens the gallery grid on a 720 by 1280 pixel display and waits for its three thumbnails before
 * every test. The tests check cell size and bitmap format, and that a tap opens the viewer at the
 * tapped position. They also check that a long press shares the full photo through the provider,
 * and how ImageLoader's cache and ImageTarget's tag check behave on rebinding and late loads.
 */
package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryGridTest {
	private Gallery99244 activity;
	private RecyclerView grid;

	@Before
	public void openGrid() throws Exception {
		activity = Robolectric.buildActivity(Gallery99244.class).setup().get();
		grid = activity.findViewById(R.id.recycler);
		// Each test starts only after the grid's three images have arrived, so the drawables are
		// set and the cache holds them.
		TestScreens.waitForImages(grid, 3);
	}

	private ImageView thumbnail(int position) {
		// findViewHolderForAdapterPosition is null for a position with no bound view, but all
		// three cells fit on screen here.
		return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	@Test
	public void gridShowsTheThumbnailsInSquareCells() {
		assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(1, grid.getItemDecorationCount());
		for (int i = 0; i < 3; i++) {
			ImageView cell = thumbnail(i);
			// 720 px wide display: three cells of 240 px
			assertEquals(240, cell.getLayoutParams().width);
			assertEquals(240, cell.getLayoutParams().height);
			assertEquals(160, cell.getDrawable().getIntrinsicWidth());
			// GlideConfiguration, named in the manifest, asks for ARGB_8888 (Glide's own default is RGB_565).
			assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) cell.getDrawable()).getBitmap().getConfig());
		}
	}

	@Test
	public void tapOpensTheViewerAtThatPhoto() {
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery99244_Content.class.getName(), started.getComponent().getClassName());
		// The extra carries the tapped adapter position, so the viewer opens on that photo.
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressSharesTheFullPhotoThroughTheProvider() {
		grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		// While the licence is refused, Share is the only entry.
		assertEquals(1, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(0);

		Intent send = TestScreens.chosen(activity, "Share using", Intent.ACTION_SEND);
		assertEquals("image/jpeg", send.getType());
		// Position 2 is photo_3, because the file numbers start at 1.
		assertEquals(Uri.parse("content://com.mivorio.dev500504.app653777.provider.FileAssetProvider/Gallery99244/gallery_653777_500504_99244/photo_3.jpg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void rebindingALoadedPathShowsItAtOnce() {
		RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
		// A fresh holder bound to position 0 asks for the same path, which the cache already
		// holds.
		grid.getAdapter().bindViewHolder(holder, 0);
		ImageView cell = holder.itemView.findViewById(R.id.thumbnail);
		// assertSame shows the drawable came from the cache and not from a second load.
		assertSame(thumbnail(0).getDrawable(), cell.getDrawable());
		// On a cache hit the adapter leaves the cell untagged.
		assertNull(cell.getTag());
	}

	@Test
	public void lateImageDoesNotLandOnACellBoundToAnotherPath() {
		ImageView cell = new ImageView(activity);
		cell.setTag("test/other.jpg");
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// ImageTarget does not use the animation argument, so null is passed.
		new ImageTarget(cell, "test/late.jpg").onResourceReady(bitmap, null);
		// The tag names another path, so the drawable is not set.
		assertNull(cell.getDrawable());
		// The image was cached all the same, so the next bind of its path gets it at once.
		assertNotNull(ImageLoader.getInstance(activity).get("test/late.jpg", new ImageTarget(cell, "test/late.jpg")));
	}
}
