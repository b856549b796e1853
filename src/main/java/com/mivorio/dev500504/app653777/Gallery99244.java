/*
 * Shows a scrolling grid of photos bundled as assets and lets the user open one, share it, or use
 * it as a picture or wallpaper. onCreate sizes square cells from the display, installs a grid
 * RecyclerView fed by PhotoAdapter, and registers a receiver for wallpaper-change broadcasts. A
 * tap starts a content activity with the tapped position, and a long press opens a context menu
 * whose item id carries the position and whose group id picks the action. The wallpaper action may
 * first ask for storage permission and keeps the position in pendingItemId, so
 * onRequestPermissionsResult can resume setPhotoAs later. setPhotoAs either streams the asset
 * straight to WallpaperManager or copies it to public storage, registers it with MediaStore and
 * opens an attach-data chooser.
 */
package com.mivorio.dev500504.app653777;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery99244 extends MivorioActivity
{
    /**
     * Static, so every instance of this activity shares one helper; shouldShowPromo queries it
     * with the tag "none".
     */
    private static MivorioActivity.PromoHelper promoHelper = new MivorioActivity.PromoHelper();
    /**
     * Set to 2 just before a wallpaper permission request; the rationale dialog passes it as the
     * request code, and onRequestPermissionsResult recognises case 2.
     */
    int pendingRequestCode;
    /**
     * Holds the adapter position across the asynchronous permission request, so setPhotoAs can run
     * for the same photo once permission is granted.
     */
    private int pendingItemId;

    /**
     * Shows the success toast only while wallpaperPending is set by this activity's own setStream
     * call, so wallpaper changes made elsewhere stay silent. Clearing the flag limits it to one
     * toast per request.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * -1 means the theme has not been read yet; onCreate fills it from OptionsMenuHandler once.
     */
    int themeId = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private  int pendingIndex = -1;
    /**
     * Evaluated when the activity object is built. When restricted, the context menu gets no
     * wallpaper entry and setPhotoAs does nothing.
     */
    private boolean wallpaperEnabled = !LicenseCheck.isRestricted();

    private boolean shareEnabled = true;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * itemSize and spanCount are computed in onCreate before the adapter exists, so every holder
     * sizes its thumbnail from the final value.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;

    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageLoader imageLoader = null;
        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only when at least one entry would be
                // added, so a long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Each thumbnail is forced to an itemSize by itemSize square, whatever the
                    // image's own proportions.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v)
            {
                // Can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; the value
                // is passed on unchanged as the extra.
                int position = getAdapterPosition();
                try
                {
                    // The target class is looked up by name at runtime; if it cannot be found, the
                    // tap does nothing.
                    Intent intent = new Intent(Gallery99244.this, Class.forName("com.mivorio.dev500504.app653777.Gallery99244_Content"));
                    // CLEAR_TOP makes an instance of the target already in the task come to the
                    // front instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    Navigator.navigate(Gallery99244.this, intent);
                }
                catch (ClassNotFoundException e)
                {
                    // ignore
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                // Item id carries the adapter position, and group id 1 (wallpaper) or 3 (share)
                // tells onContextItemSelected which action to run.
                if (wallpaperEnabled)
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        private final LayoutInflater inflater;
        private Context context;
        /**
         * These initializers run when the adapter is built, so the file list is read once and its
         * length fixes the item count.
         */
        int filesArrayId = R.array.Gallery99244_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(filesArrayId);

        public PhotoAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null)
            {
                // Asset-relative path, using the same folder prefix as getPhotoPath.
                String path = "Gallery99244/gallery_653777_500504_99244/" + photoFiles[position];
                ImageTarget imageTarget = new ImageTarget(viewHolder.thumbnail, path);
                // The tag holds the requested path while the load is pending. When get returns a
                // drawable right away, it is shown directly and the tag is reset to null.
                viewHolder.thumbnail.setTag(path);
                BitmapDrawable image = imageLoader.get(path, imageTarget);
                if (image != null)
                {
                    viewHolder.thumbnail.setImageDrawable(image);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }
    }

    @Override
    protected final boolean isContentActivity()
    {
        return false;
    }

    @Override
    protected final boolean shouldShowPromo()
    {
        return promoHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getContentType()
    {
        return "Photo Index";
    }

    /**
     * Activity class names come from a string resource array rather than code.
     */
    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled;

        // The menu item id is the adapter position stored in onCreateContextMenu.
        int position = item.getItemId();
        // NO_POSITION is returned when the holder was not bound to an item.
        // Such items fall through to the superclass.
        if (position != RecyclerView.NO_POSITION)
        {
            // Group ids match those added in onCreateContextMenu. Group 2 is consumed without any
            // action.
            switch (item.getGroupId())
            {
                case 1 :
                    if (wallpaperEnabled)
                    {
                        pendingRequestCode = 2;

                        pendingItemId = position;

                        // setPhotoAs may write the photo to external storage, so permission is
                        // checked first. If it is already granted, the photo is set at once.
                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);

                                // Only the positive button requests permission. Cancel falls
                                // through the switch, so nothing happens and pendingItemId simply
                                // waits.
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery99244.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            }
                            else
                            {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else
                        {
                            setPhotoAs(position);
                        }
                    }
                    // Reported as handled even when wallpaper is disabled, so the superclass never
                    // sees group 1.
                    handled = true;
                    break;
                case 2 :
                    handled = true;
                    break;
                case 3 :
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed to JPEG whatever the asset's extension.
                            intent.setType("image/jpeg");

                            String path = getPhotoPath(position);
                            if (path != "")
                            {
                                // The asset-relative path goes after the provider authority, so
                                // the receiving app gets a content URI instead of a file path.
                                Uri shareUri = Uri.parse("content://com.mivorio.dev500504.app653777.provider.FileAssetProvider/" + path);
                                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                // The chooser asks the user to pick a target app each time.
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    handled = true;
                    break;
                default:
                    // Groups other than 1, 2 and 3 are left to the superclass.
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else
            handled = super.onContextItemSelected(item);

        return handled;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives for the activity's
        // whole lifetime, including while it is in the background.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1)
            themeId = OptionsMenuHandler.getThemeId(this);
        setupActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            WindowManager winMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = winMgr.getDefaultDisplay();

            // Cell size starts at a third of the shorter screen side. Example 1080x1920:
            // min(360,640)=360, spanCount=1080/360=3, and 3<3.0 is false, so itemSize=1080/3=360.
            // Example 1920x1080: min(640,360)=360, 1920/360=5, 5<5.33 so spanCount becomes 6, and
            // itemSize=1920/6=320.
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);

            spanCount = display.getWidth() / itemSize;
            // Rounds the integer division up, so cells never grow past the starting size.
            if (spanCount < (double) display.getWidth() / itemSize)
                spanCount++;

            // Recomputed so spanCount cells fill the width. Truncation leaves at most spanCount-1
            // pixels unused.
            itemSize = display.getWidth() / spanCount;

            // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);
            // Spacing decoration is added only in grid mode.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.setupAd(this, adLayout, AdConfig.Placement.CONTENT);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Without it, the receiver would outlive
        // the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Takes one of two routes. Before Gingerbread, and unless the chooser is preferred, it streams
     * the asset straight to WallpaperManager. Otherwise it copies the asset to public storage,
     * finds or creates its MediaStore row, and offers an attach-data chooser.
     */
    private void setPhotoAs(final int index)
    {
        Uri imageUri = null;
        if (wallpaperEnabled)
        {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred())
            {
                String path = getPhotoPath(index);
                if (path != "")
                {
                    try
                    {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast this triggers
                        // finds it true and shows the toast. It is reset on failure so a later
                        // unrelated change shows no toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        is.close();

                        // Two events are logged: one naming the asset path and one without it, for
                        // an overall count.
                        Analytics.logEvent("Photo", "Set as wallpaper", path);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Create a file from asset to store in the Photo library
            else if (wallpaperEnabled)
            {
                String path = getPhotoPath(index);
                if (path != "")
                {
                    Uri savedUri = saveAssetPhoto(index, wallpaperEnabled);
                    File imageFile = new File(savedUri.getPath());
                    String imagePath = imageFile.getAbsolutePath();

                    // Looks for an existing MediaStore row whose DATA equals the saved file's
                    // absolute path. The scan broadcast sent by saveAssetPhoto is asynchronous, so
                    // the row may not exist yet.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] { imagePath }, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Content URI formed as the external images URI with the row id appended.
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (imageFile.exists())
                    {
                        // Inserts a row holding only DATA, and only when the copied file is
                        // actually on disk, so the chooser gets a content URI without waiting for
                        // the scanner.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null)
                        cursor.close();

                    if (imageUri != null)
                    {
                        // ATTACH_DATA lets the user choose which app applies the image, such as a
                        // wallpaper or contact picker. The MIME type is also passed as a
                        // "mimeType" extra.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent attachIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Analytics.logEvent("Photo", "Set picture as", path);
                        Analytics.logEvent("Photo", "Set picture as");
                        try
                        {
                            startActivity(attachIntent);
                        }
                        catch (android.content.ActivityNotFoundException e)
                        {
                            // Reached when no activity can take the chooser. It tries the helper's
                            // fallback first, then sets the wallpaper directly exactly as the
                            // first branch does.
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
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(path);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            wm.setStream(is);
                                            is.close();

                                            Analytics.logEvent("Photo", "Set as wallpaper", path);
                                            Analytics.logEvent("Photo", "Set as wallpaper");
                                        }
                                        catch (IOException e2)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e1)
                                {
                                    // just bail out
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty grantResults array, which the platform gives when the request is
                // interrupted, is treated like a denial: nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setPhotoAs(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Indexes R.array.Gallery99244_photo_files, while the adapter lists
     * R.array.Gallery99244_photo_index_files, so a position picks the same photo only if the two
     * arrays line up. An index out of range throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index)
    {
        String path = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery99244_photo_files);
        String photoFilePath = photoFiles[index];
        if (photoFilePath != "")
            path = "Gallery99244/gallery_653777_500504_99244/" + photoFilePath;

        return path;
    }

    // Builds a unique file URI by appending a count to the filename base.
    private static String uniqueFilePath(String dir, String base, String extension)
    {
        String fileName = base + extension;
        File test = new File(dir, fileName);

        // Example with base "wallpaper" and ".jpg": if wallpaper.jpg exists it tries
        // wallpaper1.jpg, then wallpaper2.jpg, and returns the first name not on disk.
        for (int i = 1; test.exists(); i++)
        {
            fileName = base + i + extension;
            test = new File(dir, fileName);
        }
        return ContentResolver.SCHEME_FILE + "://" + dir + File.separator + fileName;
    }

    /**
     * Copies the asset at position into a folder under the public Pictures directory using a name
     * that does not clash, asks the media scanner to index it, and returns the destination file
     * URI. It returns null when getPhotoPath gives no path.
     */
    private Uri saveAssetPhoto(final int position, boolean forWallpaper)
    {
        Uri photoUri = null;
        String path = getPhotoPath(position);
        if (path != "")
        {
            // The asset path is parsed only to pull out its last segment as the file name.
            photoUri = Uri.parse(path);
            if (photoUri != null)
            {
                String fileName = photoUri.getLastPathSegment();
                // The extension keeps its dot, for example "photo.png" gives ".png". For wallpaper
                // the name becomes "wallpaper" plus an optional counter plus that extension, such
                // as wallpaper1.png.
                String fileExt = fileName.substring(fileName.lastIndexOf("."));

                // extract base and extension from file name
                String base = "image";
                if (forWallpaper)
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileExt = ".jpg";
                        base = "wallpaper";
                    }
                    else
                    {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        base = "wallpaper";
                    }
                }
                else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileExt = ".jpg";
                        base = "image";
                    }
                    else
                    {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        base = fileName;
                    }
                }

                // Determine directory in which to store file
                File dir;
                // getExternalStoragePublicDirectory exists from API 8 (Froyo). Older builds
                // assemble the same Pictures path by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "GTR Wallpaper");
                else
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "GTR Wallpaper");

                if (!dir.exists())
                    dir.mkdirs();
                String dirPath = dir.getAbsolutePath();
                String destPath = null;
                if (dirPath != null)
                {
                    destPath = uniqueFilePath(dirPath, base, fileExt);
                }
                photoUri = (destPath != null) ? Uri.parse(destPath) : null;
                File destFile = (photoUri != null) ? new File(photoUri.getPath()) : null;

                if (destFile != null)
                {
                    try
                    {
                        // openFd works only for assets stored uncompressed in the APK. A
                        // compressed asset throws an IOException, which lands in the catch below.
                        AssetFileDescriptor desc = getResources().getAssets().openFd(path);
                        copyAssetToFile(desc, destFile);
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial file is left, so the caller finds no file to register.
                        destFile.delete();
                    }
                }
            }
        }

        return photoUri;
    }

    /**
     * Copies the descriptor's bytes into destination in 8 KB chunks until read returns -1. Errors
     * are logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor desc, File destination) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(desc.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after logging so saveAssetPhoto's catch runs.
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                // Closing the buffered output stream flushes its last partly filled buffer.
                // Skipping it would leave the file truncated.
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
