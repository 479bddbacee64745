// Stand-in for API 36's android.app.wallpaper.WallpaperDescription: Robolectric 4.18.1's wallpaper
// shadow names it, and SDK 35's android-all lacks it, so WallpaperManager.getInstance fails without it.
package android.app.wallpaper;

public class WallpaperDescription {
}
