/*
 * Shows a swipeable pager of photos stored in the app's assets, with one PhotoViewerFragment per
 * entry of the Gallery99244_photo_files array and a caption that can be shown or hidden. Caption
 * visibility is kept in captionsVisible, pushed to visible pages as they scroll or are selected,
 * and saved under "CaptionState" when the activity is recreated. The context and options menus
 * offer share and set-as-wallpaper. Share builds a content URI chooser. Wallpaper first passes
 * checkStoragePermission (request code 2), then setAsWallpaper copies the asset to the Pictures
 * folder and hands it to a chooser, or writes it straight to WallpaperManager. A direct write
 * raises wallpaperSetPending, which the wallpaper-changed receiver turns into a success toast.
 */
package com.mivorio.dev500504.app653777;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery99244_Content
		extends MivorioActivity
		implements
			ViewPager.OnPageChangeListener
	{
	/**
	 * Static, so one helper serves every instance of this activity. shouldShowPromo asks it with
	 * the key "none".
	 */
	private static MivorioActivity.PromoHelper promoHelper = new MivorioActivity.PromoHelper();

	/**
	 * When true, onCreate jumps to the page given by the "index_position" extra.
	 */
	private boolean scrollToExtraIndex;
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int lastIndex = -1;
	/**
	 * Fixed once per instance from LicenseCheck. It decides whether wallpaper entries appear in
	 * either menu and whether setAsWallpaper does anything.
	 */
	private boolean wallpaperAllowed;
	private boolean shareAllowed;
	/**
	 * When false, the captions toggle is removed from the options menu. It is also the starting
	 * caption state when there is no saved state.
	 */
	private boolean captionsEnabledByDefault;
	private boolean captionsVisible;
	private ImageLoader imageLoader = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only lives while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private PendingTask pendingTask = null;
	/**
	 * True only between the start of a direct WallpaperManager write and either its failure or the
	 * next wallpaper-changed broadcast.
	 */
	private boolean wallpaperSetPending = false;

	public Gallery99244_Content()
		{
		super();
		scrollToExtraIndex = true;
		wallpaperAllowed = !LicenseCheck.isRestricted();
		shareAllowed = true;
		captionsEnabledByDefault = true;
		captionsVisible = captionsEnabledByDefault;
		}

	/**
	 * While dragging, the page at position and the one to its right can both be on screen, so both
	 * get the caption state without animation. For example, a drag from page 3 toward 4 updates
	 * pages 3 and 4. On the last page, position + 1 is out of range and setCaptionVisible ignores
	 * it.
	 */
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		setCaptionVisible(position, captionsVisible, false);
		setCaptionVisible(position + 1, captionsVisible, false);
		}

	public final void onPageScrollStateChanged(int state)
		{
		}

	@Override
	protected final boolean isContentActivity()
		{
		return true;
		}

	public final void onPageSelected(int position)
		{
		// A newly selected page drops any context-menu target the pager held for the previous
		// page.
		pager.contextMenuTarget = null;

		setCaptionVisible(position, captionsVisible, false);
		}

	@Override
	public final String[] getActivityClasses()
		{
		return this.getResources().getStringArray(R.array.activity_000_classes);
		}

	@Override
	protected final String getContentType()
		{
		return "Photo";
		}

	@Override
	protected final boolean shouldShowPromo()
		{
		return Gallery99244_Content.promoHelper.shouldShow(this, "none");
		}

	@Override
	protected final void setContentLayout()
		{
		super.setContentView(R.layout.photo_main);
		}

	public void onBackPressed()
		{
		super.onBackPressed();
		}

	/**
	 * Dispatches on the group id given in onCreateContextMenu: 1 is wallpaper and 3 is share.
	 * Group 2 is consumed with no action, and any other group goes to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item)
		{
		boolean result = true;
		int currentIndex = this.pager.getCurrentItem();
		if (currentIndex == -1)
			{
			result = super.onContextItemSelected(item);
			}
		else
			{
			switch (item.getGroupId())
				{
				case 1 :
					{
					if (this.wallpaperAllowed)
						{
						// Wallpaper goes through the permission check, which calls setAsWallpaper
						// at once when storage access is already granted.
						checkStoragePermission();
						}
					result = true;
					}
					break;
				case 2 :
					result = true;
					break;
				case 3 :
					{
					if (this.shareAllowed)
						{
						Intent shareIntent = createShareIntent(currentIndex);
						// createShareIntent returns null when sharing is off or the page has no
						// photo path, so nothing starts in that case.
						if (shareIntent != null)
							{
							this.startActivity(shareIntent);
							}
						}
					result = true;
					}
					break;
				default :
					result = super.onContextItemSelected(item);
					break;
				}
			}
		return result;
		}

	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		
		setupActivity();

		// Restored caption state wins over the default. A bundle without the key gives true.
		if (savedInstanceState != null)
			{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
			}
		else
			{
			captionsVisible = captionsEnabledByDefault;
			}

		imageLoader = ImageLoader.getInstance(this);

		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(this.wallpaperReceiver, wallpaperChangedFilter);

		final FragmentManager fragmentManager = getSupportFragmentManager();
		pagerAdapter = new PhotoPagerAdapter(fragmentManager);

		pager = this.findViewById(R.id.pager);

		// The 20dp page gap is converted to pixels for this screen. At density 2.0 it becomes 40
		// px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				this.getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (this.scrollToExtraIndex == true)
			{
			final Bundle bundle = this.getIntent().getExtras();
			// -1 means no index extra, so the pager stays on its first page.
			int position = -1;
			if (bundle != null)
				{
				position = bundle.getInt("index_position", -1);
				}
			if (position != -1)
				{
				pager.setCurrentItem(position, false);
				}
			}

		AdHelper.setupAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
		}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Group ids here must match the cases in onContextItemSelected.
		if (this.wallpaperAllowed)
			menu.add(1, 0, 0,
					R.string.photo_context_menu_wallpaper);
		if (this.shareAllowed)
			menu.add(3, 0, 0,
					R.string.photo_context_menu_share);
		}

	public boolean onCreateOptionsMenu(Menu menu)
		{
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
			{
			// The inflated menu holds the captions and wallpaper items. They are removed when
			// their feature is off.
			if (this.captionsEnabledByDefault == false)
				{
				menu.removeItem(R.id.captions);
				}
			if (this.wallpaperAllowed == false)
				{
				menu.removeItem(R.id.set_as_wallpaper);
				}
			}

		if (this.shareAllowed)
			{
			// Share is added in code with id R.id.share, which onOptionsItemSelected handles, and
			// is pinned to the action bar with an icon.
			MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (menuItem != null)
				{
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (menuItem != null)
					{
					menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

					menuItem.setIcon(R.drawable.ic_share_black_24dp);
					}
				}
			}
		return super.onCreateOptionsMenu(menu);
		}

	public void onDestroy()
		{
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperReceiver);
		}

	public boolean onOptionsItemSelected(MenuItem item)
		{
		boolean result = true;
		int itemId = item.getItemId();
		switch (itemId)
			{
			case R.id.captions :
				{
				// The current page animates its caption change. Other live fragments found through
				// fragmentRefs switch without animation. Pages whose fragment was cleared or
				// collected are skipped and get the state from getItem, onPageScrolled or
				// onPageSelected when shown again.
				captionsVisible = !captionsVisible;
				int currentIndex = pager.getCurrentItem();
				setCaptionVisible(currentIndex, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++)
					{
					WeakReference<Fragment> wf = this.pagerAdapter.fragmentRefs.get(i);
					Fragment f = wf != null ? wf.get() : null;
					if (i == currentIndex || f == null)
						continue;
					((PhotoViewerFragment) f).showCaption(captionsVisible, false);
					}
				}
				break;
			case R.id.set_as_wallpaper :
				checkStoragePermission();
				break;
			case R.id.share :
				{
				this.startActivity(createShareIntent(this.pager.getCurrentItem()));
				}
				break;
			default :
				result = super.onOptionsItemSelected(item);
				break;
			}
		return result;
		}

	/**
	 * Indexes outside 0..count-1 are ignored. instantiateItem returns the adapter's existing
	 * fragment for the position or builds one through getItem, and it also refreshes fragmentRefs.
	 */
	private void setCaptionVisible(int index, boolean isVisible, boolean animate)
		{
		if (index >= 0 && index < pagerAdapter.getCount())
			{
			PhotoViewerFragment currentFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (currentFragment != null)
				{
				currentFragment.showCaption(isVisible, animate);
				}
			}
		}

	protected void onPause()
		{
		super.onPause();
		}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
		{
		switch (requestCode)
			{
			// Code 2 matches checkStoragePermission. Only a grant continues to setAsWallpaper on
			// the current page, and a denial does nothing.
			case 2 :
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
					setAsWallpaper(pager.getCurrentItem());
					}
				break;
			default :
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}

	protected void onRestoreInstanceState(Bundle savedInstanceState)
		{
		if (savedInstanceState != null)
			{
			// Reads the same key that onSaveInstanceState writes, before the superclass restores
			// the views.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
			}
		super.onRestoreInstanceState(savedInstanceState);
		}

	protected void onResume()
		{
		super.onResume();
		}

	public void onSaveInstanceState(Bundle savedInstanceState)
		{
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null)
			{
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
			}
		}

	protected void onStart()
		{
		super.onStart();
		}

	protected void onStop()
		{
		super.onStop();
		}

	/**
	 * Sets the photo of page index. The asset is copied to Pictures, a MediaStore row is found or
	 * made, and an ACTION_ATTACH_DATA chooser is offered. If no activity handles the chooser,
	 * WallpaperHelper's fallback or a direct WallpaperManager write is used.
	 */
	private void setAsWallpaper(int index)
		{
		if (this.wallpaperAllowed)
			{
			// On Gingerbread and later, or when WallpaperHelper prefers a chooser, the photo goes
			// through a MediaStore-backed ACTION_ATTACH_DATA chooser. Otherwise it is written
			// directly.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserPreferred()))
				{
				if (this.wallpaperAllowed)
					{
					String path = getPhotoPath(index);
					if (path != "")
						{
						Uri savedUri = copyAssetToPictures(index, this.wallpaperAllowed);
						File imageFile = new File(savedUri.getPath());
						String absPath = imageFile.getAbsolutePath();
						Uri contentUri = null;
						Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{"_id"}, "_data=? ", new String[]{absPath}, null);
						// An existing MediaStore row for the same path is reused by its _id.
						// Otherwise a new row is inserted, but only if the copied file is on disk.
						if ((cur != null) && (cur.moveToFirst()))
							{
							int id = cur.getInt(cur.getColumnIndex("_id"));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
							}
						else if (imageFile.exists())
							{
							ContentValues values = new ContentValues();
							values.put("_data", absPath);
							contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
							}
						if (cur != null)
							{
							cur.close();
							}
						// With no content URI, because the file is missing or the insert failed,
						// no chooser is shown.
						if (contentUri != null)
							{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(intent,
									this.getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Analytics.logEvent("Photo", "Set picture as", path);
							Analytics.logEvent("Photo", "Set picture as");
							try
								{
								this.startActivity(chooser);
								}
							catch (ActivityNotFoundException anfe)
								{
								if (WallpaperHelper.isFallbackAvailable())
									{
									WallpaperHelper.startFallback(this);
									}
								else
									{
									try
										{
										if (path != "")
											{
											try
												{
												// The flag is raised before setStream so the
												// wallpaper-changed broadcast produces the success
												// toast. An IOException lowers it again and shows a
												// failure toast.
												wallpaperSetPending = true;
												final InputStream decodeStream = this.getResources().getAssets()
														.open(path);
												final WallpaperManager wm = WallpaperManager.getInstance(this);
												wm.setStream(decodeStream);
												decodeStream.close();
												Analytics.logEvent("Photo",
														"Set as wallpaper", path);
												Analytics.logEvent("Photo",
														"Set as wallpaper");
												}
											catch (IOException ie)
												{
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
												}
											}
										}
									catch (final NullPointerException npe2)
										{
										}
									}
								}
							}
						}
					}
				}
			else
				{
				String path = this.getPhotoPath(index);
				if (path != "")
					{
					try
						{
						// Same direct write as the chooser fallback: the asset stream is passed to
						// WallpaperManager and the pending flag drives the receiver's toast.
						wallpaperSetPending = true;
						final InputStream decodeStream = this.getResources().getAssets().open(path);
						final WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(decodeStream);
						decodeStream.close();
						Analytics.logEvent("Photo", "Set as wallpaper", path);
						Analytics.logEvent("Photo", "Set as wallpaper");
						}
					catch (IOException ie)
						{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

	private Intent createShareIntent(int index)
		{
		Intent intent = null;
		if (this.shareAllowed)
			{
			intent = null;
			if (this.shareAllowed)
				{
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String path = getPhotoPath(index);
				if (path != "")
					{
					intent.putExtra(android.content.Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev500504.app653777.provider.FileAssetProvider/" + path));
					}
				else
					{
					intent = null;
					}
				}
			if (intent != null)
				intent = Intent.createChooser(intent, this.getString(R.string.share_using));
			}
		return intent;
		}

	/**
	 * Returns GalleryPrefix plus the array entry. An index outside the array, or an entry equal to
	 * "", gives "". For example, an entry "a.jpg" gives GalleryPrefix + "a.jpg".
	 */
	private String getPhotoPath(int index)
		{
		String path = "";
		final Resources r = getResources();

		String[] photoFiles = r.getStringArray(R.array.Gallery99244_photo_files);
		if ((index >= 0) && (index < photoFiles.length) && (photoFiles[index] != ""))
			{
			path = Gallery99244_Content.GalleryPrefix + photoFiles[index];
			}
		return path;
		}

	private void checkStoragePermission()
		{
		final int requestCode = 2;
		// Stored in a field so the rationale dialog's listener requests with the same code that
		// onRequestPermissionsResult checks.
		this.permissionRequestCode = requestCode;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
				// Show an expanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				String message = this.getString(R.string.file_save_permission_request);
				// Only the OK button requests the permission. Cancel dismisses without asking.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{

					public final void onClick(final DialogInterface dialog, int which)
						{
						switch (which)
							{
							case DialogInterface.BUTTON_POSITIVE :
								ActivityCompat.requestPermissions(Gallery99244_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;

							default :
								break;
							}
						}
					};

				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
				}
			else
				{
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
				// app-defined int constant. The callback method gets the
				// result of the request.
				}
			}
		else
			{
			// Already granted, so the wallpaper flow starts at once on the current page.
			setAsWallpaper(pager.getCurrentItem());
			}
		}

	private Uri copyAssetToPictures(int index, boolean forWallpaper)
		{
		Uri uri = null;
		String assetPath = getPhotoPath(index);
		if (assetPath != "")
			{
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null)
				{
				String filename = assetUri.getLastPathSegment();
				String extension = filename.substring(filename.lastIndexOf("."));
				// Wallpaper copies are saved under the name "wallpaper"
				if (forWallpaper)
					{
					if (filename == null || "".equals(filename))
						{
						filename = "wallpaper";
						extension = ".jpg";
						}
					else
						{
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
						}
					}
				else
					{
					if (filename == null || "".equals(filename))
						{
						filename = "image";
						extension = ".jpg";
						}
					}
				File destDir;
				// getExternalStoragePublicDirectory exists from Froyo (API 8). Older releases
				// build the same Pictures path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					{
					destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "GTR Wallpaper");
					}
				else
					{
					destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "GTR Wallpaper");
					}
				if (destDir.exists() == false)
					{
					destDir.mkdirs();
					}
				String destUrl = destDir.getAbsolutePath();
				if (destUrl != null)
					{
					destUrl = uniqueFileUrl(destUrl, filename, extension);
					}
				if (destUrl != null)
					{
					uri = Uri.parse(destUrl);
					}
				File destFile = null;
				if (uri != null)
					{
					destFile = new File(uri.getPath());
					}
				if (destFile != null)
					{
					AssetFileDescriptor afd;
					try
						{
						afd = this.getResources().getAssets().openFd(assetPath);
						Gallery99244_Content.copyAssetToFile(afd, destFile);

						// The scan broadcast lets the media provider and gallery apps see the new
						// image.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
						}
					catch (IOException e)
						{
						e.printStackTrace();
						// No partial file is left, so the caller finds no file to register.
						destFile.delete();
						}
					}
				}
			}
		return uri;
		}

	private static String uniqueFileUrl(String rootPath, String filename, String extension)
		{
		File dir = new File(rootPath);
		String uniqueFilename = filename + extension;
		File file = new File(dir, uniqueFilename);
		for (int n = 1; file.exists(); n++)
			{
			uniqueFilename = filename + n + extension;
			file = new File(dir, uniqueFilename);
			}
		return "file://" + rootPath + File.separator + uniqueFilename;
		}

	/**
	 * Keeps weak references to live page fragments by position, so the activity can reach them for
	 * caption updates without holding them in memory.
	 */
	public final class PhotoPagerAdapter
			extends
				android.support.v4.app.FragmentStatePagerAdapter
		{
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(android.support.v4.app.FragmentManager fragmentManager)
			{
			super(fragmentManager);
			}

		/**
		 * The reference is cleared but its map entry stays, so readers of fragmentRefs must handle
		 * a null get().
		 */
		public final void destroyItem(ViewGroup container, int position, Object object)
			{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> wf = this.fragmentRefs.get(position);
			if (wf != null)
				{
				wf.clear();
				}
			}

		public final int getCount()
			{
			// The page count is the number of photo files. getItem indexes the title and caption
			// arrays by the same position, so those arrays must be at least this long.
			return getResources().getStringArray(R.array.Gallery99244_photo_files).length;
			}

		public final Fragment getItem(int position)
			{
			PhotoViewerFragment f = null;
			final Resources r = getResources();
			if (r != null)
				{
				String[] photoFiles = r.getStringArray(R.array.Gallery99244_photo_files);
				String[] photoTitles = r.getStringArray(R.array.Gallery99244_photo_titles);
				String[] photoCaptions = r.getStringArray(R.array.Gallery99244_photo_captions);
				if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null))
					{
					// Each fragment gets the full asset path, its title and caption, the caption
					// state at creation time, and the activity's shared ImageLoader.
					f = PhotoViewerFragment.newInstance(
							Gallery99244_Content.GalleryPrefix + photoFiles[position],
							photoTitles[position],
							photoCaptions[position],
							captionsVisible,
							imageLoader);
					}
				}
			return f;
			}

		public final Object instantiateItem(ViewGroup container, int position)
			{
			Object o = super.instantiateItem(container, position);
			if (o != null)
				{
				PhotoViewerFragment f = (PhotoViewerFragment) o;
				WeakReference<Fragment> wf = this.fragmentRefs.get(position);
				if (wf != null)
					{
					wf.clear();
					}
				// Every call replaces the stored reference, including the lookups made by
				// setCaptionVisible, so the map tracks the fragment the adapter currently holds.
				this.fragmentRefs.put(position, new WeakReference<Fragment>(f));
				}
			return o;
			}
		}

	/**
	 * Streams the asset into outFile in 8 KB chunks. Read or write errors are logged and rethrown
	 * to the caller, and both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException
		{
		InputStream in = null;
		OutputStream out = null;
		try
			{
			byte[] buf = new byte[8192];
			int len;
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			while ((len = in.read(buf)) != -1)
				{
				out.write(buf, 0, len);
				}
			}
		catch (IOException ioe)
			{
			ioe.printStackTrace();
			throw ioe;
			}
		finally
			{
			try
				{
				if (in != null)
					{
					in.close();
					}
				if (out != null)
					{
					out.close();
					}
				}
			catch (IOException ioe)
				{
				ioe.printStackTrace();
				throw ioe;
				}
			}
		}

	private int permissionRequestCode;

	/**
	 * Shows the success toast only when a direct write set wallpaperSetPending, then clears it.
	 * Wallpaper changes from the chooser or elsewhere stay silent.
	 */
	private final class WallpaperSetReceiver
			extends
				BroadcastReceiver
		{
		public final void onReceive(Context c, Intent i)
			{
			if (Gallery99244_Content.this.wallpaperSetPending)
				{
				Toast.makeText(c, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery99244_Content.this.wallpaperSetPending = false;
				}
			}
		}

	/**
	 * Asset folder prefix joined to each photo file name in getPhotoPath and getItem.
	 */
	public static final String GalleryPrefix = "Gallery99244/gallery_653777_500504_99244/";
	}
