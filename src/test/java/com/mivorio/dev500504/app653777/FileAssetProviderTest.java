/*
 * Reads assets through the app's content provider as another app would, through the
 * ContentResolver and the provider's authority. The bytes must match the asset read directly, and
 * the type and query columns must describe the same file. A missing path must fail to open but
 * still answer a query.
 */
package com.mivorio.dev500504.app653777;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	private static final String AUTHORITY = "com.mivorio.dev500504.app653777.provider.FileAssetProvider";
	private static final String PHOTO = "Gallery99244/gallery_653777_500504_99244/photo_1.jpg";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies 4096 bytes at a time until read returns -1 at the end of the stream, then closes
		// the input.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void otherAppsReadTheSharedPhoto() throws Exception {
		// The provider must be exported, or other apps could not open these URIs.
		assertTrue(app.getPackageManager().resolveContentProvider(AUTHORITY, 0).exported);
		// The URI path after the authority is the asset path itself.
		Uri uri = Uri.parse("content://" + AUTHORITY + "/" + PHOTO);
		assertArrayEquals(read(app.getAssets().open(PHOTO)), read(resolver.openInputStream(uri)));
		assertEquals("image/jpeg", resolver.getType(uri));

		Cursor cursor = resolver.query(uri, null, null, null, null);
		cursor.moveToFirst();
		assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
		assertEquals(app.getAssets().openFd(PHOTO).getLength(), cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
		assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
		// _data holds only the file name, not a full path.
		assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
	}

	@Test
	public void missingAssetNamesTheUri() throws Exception {
		// none.jpg is a path with no asset behind it.
		Uri uri = Uri.parse("content://" + AUTHORITY + "/Gallery99244/none.jpg");
		try {
			resolver.openInputStream(uri);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open " + uri, e.getMessage());
		}
		// The query still answers, without a size.
		assertEquals(-1, resolver.query(uri, null, null, null, null).getColumnIndex("_size"));
	}
}
