package android.app.wallpaper;

/**
 * Test-only placeholder for an Android 16 class: Robolectric 4.18.1's WallpaperManager shadow names
 * it in its method signatures, so without it WallpaperManager cannot load on SDK 35
 * (NoClassDefFoundError).
 */
public final class WallpaperDescription {
}
