/*
 * Resolves the launcher activity the way a home screen would, builds it with that same intent and
 * waits for the grid's images. It then draws the window into a bitmap, writes it as a PNG under
 * target and prints the title and item count. Each run thus leaves a picture of the start screen
 * to inspect.
 */
package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as its launcher does, saves a picture of the screen and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
	@Test
	public void launcherOpensTheGridOfThreePhotos() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// found.get(0) throws when the package declares no launcher activity, so that case fails
		// here.
		String name = found.get(0).activityInfo.name;
		assertEquals(Gallery99244.class.getName(), name);

		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), launcher).setup().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		TestScreens.waitForImages(grid, grid.getAdapter().getItemCount());
		View window = activity.getWindow().getDecorView();
		// Native graphics mode makes draw paint real pixels, so the PNG shows the screen as it was
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getTitle() + "; photos in the grid: " + grid.getAdapter().getItemCount() + "; picture: " + png.getAbsolutePath());
		assertEquals(3, grid.getAdapter().getItemCount());
	}
}
