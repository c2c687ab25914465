package com.entry;

import com.helper.nativeads.NativeAdInitializer;

/**
 * Ad unit ids, SDK keys and the content host of this build. The ids are placeholders.
 */
public class EntryData {

    public static final String ADMOB_CUSTOM_FULLSCREEN_NATIVE_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000001";
    public static final String ADMOB_BOTTOM_NATIVE = "ca-app-pub-0000000000000000/0000000002";
    public static final String ADMOB_APP_OPEN_AD = "ca-app-pub-0000000000000000/0000000007";
    public static final String MO_PUB_INTERSTITIAL = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    public static final String MORE_APPS_DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_ID";

    // Positions count the promo row at index 0; each array is ascending, distinct and >= 0.
    public static NativeAdInitializer[] ADMOB_NATIVE_RINGTONE_LIST_ADS = {
            new NativeAdInitializer(3, "ca-app-pub-0000000000000000/0000000003"),
            new NativeAdInitializer(12, "ca-app-pub-0000000000000000/0000000004")
    };
    public static NativeAdInitializer[] ADMOB_NATIVE_RINGTONE_LIST_ADS_OLD_DESIGN = {
            new NativeAdInitializer(3, "ca-app-pub-0000000000000000/0000000003"),
            new NativeAdInitializer(-500, "ca-app-pub-0000000000000000/0000000004")
    };
    public static NativeAdInitializer[] ADMOB_NATIVE_CATEGORY_LIST_ADS = {
            new NativeAdInitializer(2, "ca-app-pub-0000000000000000/0000000005")
    };
    public static NativeAdInitializer[] ADMOB_NATIVE_WALLPAPER_LIST_ADS = {
            new NativeAdInitializer(4, "ca-app-pub-0000000000000000/0000000006")
    };

    /**
     * The host every JSON, package, sound and image link names. The system property
     * "content.host" points it elsewhere (runs and tests here use a server on 127.0.0.1).
     */
    public static final String CONTENT_HOST_DEFAULT = "https://archive.org";

    /**
     * Read on every call, so a property set after start still applies to links built later.
     */
    public static String ContentHost() {
        return System.getProperty("content.host", CONTENT_HOST_DEFAULT);
    }

    /**
     * A link that starts with the default host, moved to the host the setting names.
     */
    public static String OnContentHost(String link) {
        if (link != null && link.startsWith(CONTENT_HOST_DEFAULT))
            return ContentHost() + link.substring(CONTENT_HOST_DEFAULT.length());
        return link;
    }
}
