package android.app.wallpaper;

/**
 * Stands for the API 36 class of this name, which the SDK 35 jar lacks: Robolectric 4.18.1's WallpaperManager shadow
 * names it in methods it never calls on SDK 35, and WallpaperManager cannot load without it. Tests only.
 */
public final class WallpaperDescription {
}
