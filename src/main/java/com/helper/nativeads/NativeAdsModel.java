/*
 * Manages a single native ad slot, chosen by screen type and list position. It builds the matching
 * ad view, loads it with an ad unit id and gives it to an adapter once it has loaded. The type set
 * in the constructor decides which of the four view fields is ever used. LoadNativeAd clears any
 * earlier view, skips loading once the full app is bought, builds and loads a new view, and then
 * schedules a check on a Handler that reloads if nothing loaded. Events from the view go to the
 * registered NativeAdsModelInterface, and a close or an invalidation starts a fresh load.
 */
package com.helper.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.landetor.ringtones.custom.views.native_and_house.fixedbottom.NativeFixedBottomAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeCategoryListAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeRingtoneListAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeWallpaperListAd;
import com.landetor.template.MainActivity;
import com.entry.EntryData;
import com.helper.utils.Utils;

public class NativeAdsModel {

    private static final String LOG_TAG = "NA_MODEL_LOG_TAG";

    /**
     * Every method branches on this value, so a null type matches no branch: nothing is built or
     * loaded, and isNativeAdLoaded stays false.
     */
    NativeAdSreenType nativeAdSreenType = null;

    private Activity activity;
    private NativeAdsModelInterface nativeAdsModelInterface;

    /**
     * Only the field that matches nativeAdSreenType is ever assigned. Each load creates it anew,
     * and destroyNativeAdsView sets it back to null.
     */
    private NativeRingtoneListAd nativeRingtoneListAd;
    private NativeWallpaperListAd nativeWallpaperListAd;
    private NativeCategoryListAd nativeCategoryListAd;
    private NativeFixedBottomAd nativeFixedBottomAd;

    /**
     * Selects the ad unit id from the EntryData arrays and is passed back in every callback, so
     * one listener can tell slots apart.
     */
    private int positionInList;

    private boolean logEnabled = false;

    public enum NativeAdSreenType {
        RINGTONE_LIST_NATIVE, WALLPAPER_LIST_NATIVE, CATEGORY_LIST_NATIVE, FIXED_BOTTOM_AD
    }

    public NativeAdSreenType getNativeAdSreenType() {
        return nativeAdSreenType;
    }


    /**
     * Construction does not start a load. The caller sets the listener and then calls
     * LoadNativeAd, because the view callbacks dereference the listener without a null check.
     */
    public NativeAdsModel(Activity activity, int positionInList, NativeAdSreenType nativeAdSreenType, boolean logEnabled) {
        this.nativeAdSreenType = nativeAdSreenType;
        this.activity = activity;
        this.positionInList = positionInList;
        this.logEnabled = logEnabled;
    }

    public void setNativeAdsModelInterface(NativeAdsModelInterface nativeAdsModelInterface) {
        this.nativeAdsModelInterface = nativeAdsModelInterface;
    }

    /**
     * Returns null until the view reports loaded, and also while loading, after a failure or once
     * the app is bought. For example, a RINGTONE_LIST_NATIVE model returns nativeRingtoneListAd
     * only after that view's isNativeAdLoaded is true, so adapters must handle null.
     */
    public View returnViewForInflatingInAdapter() {
        if (isNativeAdLoaded()) {
            if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
                return nativeCategoryListAd;
            } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
                return nativeRingtoneListAd;
            } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
                return nativeWallpaperListAd;
            } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
                return nativeFixedBottomAd;
            }
        }

        return null;
    }

    /**
     * Each branch checks for null first, because the field is null before the first load and after
     * any destroy.
     */
    public boolean isNativeAdLoaded() {
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            if (nativeCategoryListAd != null && nativeCategoryListAd.isNativeAdLoaded()) {
                return true;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            if (nativeRingtoneListAd != null && nativeRingtoneListAd.isNativeAdLoaded()) {
                return true;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            if (nativeWallpaperListAd != null && nativeWallpaperListAd.isNativeAdLoaded()) {
                return true;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            if (nativeFixedBottomAd != null && nativeFixedBottomAd.isNativeAdLoaded()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Used only by refreshRunnable, to decide whether to keep waiting rather than reload.
     */
    private boolean isNativeAdInProcessOfLoading() {
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            if (nativeCategoryListAd != null && nativeCategoryListAd.isnativeAdInProcessOfLoading()) {
                return true;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            if (nativeRingtoneListAd != null && nativeRingtoneListAd.isnativeAdInProcessOfLoading()) {
                return true;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            if (nativeWallpaperListAd != null && nativeWallpaperListAd.isnativeAdInProcessOfLoading()) {
                return true;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            if (nativeFixedBottomAd != null && nativeFixedBottomAd.isnativeAdInProcessOfLoading()) {
                return true;
            }
        }
        return false;

    }


    public int getPositionInList() {
        return this.positionInList;
    }

    /**
     * Only the fixed bottom branch calls NativeAdFailedToLoad. List slots learn of a failure only
     * indirectly, when the refresh check reloads.
     */
    public interface NativeAdsModelInterface {
        void NativeAdsLoaded(NativeAdSreenType nativeAdSreenType, int positionInList);

        void OnNativeOpened();

        void NativeAdDestroyed(NativeAdSreenType nativeAdSreenType, int positionInList);

        void NativeAdFailedToLoad(NativeAdSreenType nativeAdSreenType, int positionInList);
    }


    /**
     * A new view is built on every call, and its listener is attached before its LoadNativeAd so
     * that no load event is missed. The view's onInterstitialLoaded is forwarded as
     * NativeAdsLoaded.
     */
    private void LoadAdMobNative() {
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            nativeCategoryListAd = new NativeCategoryListAd(activity);
            nativeCategoryListAd.setNativeCategoriesListAdInterface(new NativeCategoryListAd.NativeCategoryListAdInterface() {
                @Override
                public void onInterstitialLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    // Click logging goes through the static MainActivity instance, which must be
                    // non-null whenever a list ad opens.
                    MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    // LoadNativeAd first destroys this very view, so a fresh view replaces the
                    // invalidated one.
                    LoadNativeAd();
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }
            });
            // The first entry whose position equals this model's position wins. With entries at
            // positions 3 and 7, a model at 7 takes the second entry's id. If none matches, the
            // method returns with the view built but never loaded; the refresh check later finds
            // it neither loading nor loaded and calls LoadNativeAd again.
            NativeAdInitializer[] NATIVE_CATEGORY_LIST_ADS = EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS;
            String adId = null;
            for (NativeAdInitializer adInitializer : NATIVE_CATEGORY_LIST_ADS) {
                if (adInitializer.getPositionInList() == getPositionInList()) {
                    adId = adInitializer.getNativeAD_ID();
                    break;
                }
            }
            if (adId == null) return;
            nativeCategoryListAd.LoadNativeAd(adId);
        } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            nativeRingtoneListAd = new NativeRingtoneListAd(activity);

            nativeRingtoneListAd.setNativeRingtoneListAdInterface(new NativeRingtoneListAd.NativeRingtoneListAdInterface() {
                @Override
                public void onInterstitialLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }
            });
            // Same position lookup as the category branch, over the ringtone array.
            NativeAdInitializer[] NATIVE_RINGTONE_LIST_ADS = EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS;
            String adId = null;
            for (NativeAdInitializer adInitializer : NATIVE_RINGTONE_LIST_ADS) {
                if (adInitializer.getPositionInList() == getPositionInList()) {
                    adId = adInitializer.getNativeAD_ID();
                    break;
                }
            }
            if (adId == null) return;
            nativeRingtoneListAd.LoadNativeAd(adId);
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            nativeWallpaperListAd = new NativeWallpaperListAd(activity);

            nativeWallpaperListAd.setNativeWallpaperListAdInterface(new NativeWallpaperListAd.NativeWallpaperListAdInterface() {
                @Override
                public void onInterstitialLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }
            });
            // Same position lookup as the category branch, over the wallpaper array.
            NativeAdInitializer[] NATIVE_WALLPAPER_LIST_ADS = EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS;
            String adId = null;
            for (NativeAdInitializer adInitializer : NATIVE_WALLPAPER_LIST_ADS) {
                if (adInitializer.getPositionInList() == getPositionInList()) {
                    adId = adInitializer.getNativeAD_ID();
                    break;
                }
            }
            if (adId == null) return;
            nativeWallpaperListAd.LoadNativeAd(adId);
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            nativeFixedBottomAd = new NativeFixedBottomAd(activity);

            nativeFixedBottomAd.setNativeFixedBottomAdInterface(new NativeFixedBottomAd.NativeFixedBottomAdInterface() {
                @Override
                public void onInterstitialLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    // The fixed bottom ad logs opens through Utils, without a position, unlike the
                    // list branches.
                    Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                }

                @Override
                public void onAdFailedToLoad() {
                    // This is the one branch that reports a load failure to the listener.
                    nativeAdsModelInterface.NativeAdFailedToLoad(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }
            });

            // The fixed bottom ad loads with one constant id and no position lookup, so for this
            // type positionInList only travels in the callbacks.
            nativeFixedBottomAd.LoadNativeAd("YOUR_ADMOB_NATIVE_AD_UNIT_ID");

        }
    }


    /**
     * Destroying first removes the old view and any pending check. Because the purchase test comes
     * after that, buying the full app also clears an ad that is already shown.
     */
    public void LoadNativeAd() {
        destroyNativeAd();

        if (Utils.IsFullAppBought(activity)) {
            return;
        }

        LoadAdMobNative();
        // postDelayed takes milliseconds, so REFRESH_RATE_FOR_AD is read as a delay in
        // milliseconds before the first check.
        refreshHandler.postDelayed(refreshRunnable, NativeAdsManager.REFRESH_RATE_FOR_AD);
    }

    /**
     * A Handler built without a Looper binds to the Looper of the constructing thread, so the
     * model must be created on such a thread. Checks and reloads then run there.
     */
    private Handler refreshHandler = new Handler();
    // Keeps waiting while an ad is loading and reloads if none ended up loaded
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // While loading, the same runnable is posted again after the same delay. Once the ad
            // has loaded, neither branch runs, posting stops, and a loaded ad is not refreshed
            // from here. Trace: loading, then loading, then loaded ends the chain; loading, then
            // not loading and not loaded calls LoadNativeAd.
            if (isNativeAdInProcessOfLoading()) {
                refreshHandler.postDelayed(refreshRunnable, NativeAdsManager.REFRESH_RATE_FOR_AD);
            } else if (!isNativeAdLoaded()) {
                LoadNativeAd();
            }
        }
    };

    private void destroyNativeAd() {
        // The pending check is removed before the fields are cleared; otherwise it could run later
        // against null views and start an extra load.
        refreshHandler.removeCallbacks(refreshRunnable);
        destroyNativeAdsView();
    }

    /**
     * All four fields are cleared whatever the type, calling destroyAds on any that are non-null.
     */
    private void destroyNativeAdsView() {
        if (nativeRingtoneListAd != null) {
            nativeRingtoneListAd.destroyAds();
        }
        nativeRingtoneListAd = null;

        if (nativeWallpaperListAd != null) {
            nativeWallpaperListAd.destroyAds();
        }
        nativeWallpaperListAd = null;

        if (nativeCategoryListAd != null) {
            nativeCategoryListAd.destroyAds();
        }
        nativeCategoryListAd = null;

        if (nativeFixedBottomAd != null) {
            nativeFixedBottomAd.destroyAds();
        }
        nativeFixedBottomAd = null;
    }


    /**
     * Each view's onDestroy runs before destroyNativeAd, because destroyNativeAd sets the fields
     * to null and would otherwise skip these calls. destroyAds then still runs on each view, and a
     * later LoadNativeAd can rebuild the slot.
     */
    public void onDestroy() {
        if (nativeRingtoneListAd != null) nativeRingtoneListAd.onDestroy();
        if (nativeWallpaperListAd != null) nativeWallpaperListAd.onDestroy();
        if (nativeCategoryListAd != null) nativeCategoryListAd.onDestroy();
        if (nativeFixedBottomAd != null) nativeFixedBottomAd.onDestroy();
        destroyNativeAd();
    }


}
