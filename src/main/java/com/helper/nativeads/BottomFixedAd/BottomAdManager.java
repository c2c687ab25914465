package com.helper.nativeads.BottomFixedAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.landetor.template.MainActivity;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;

/**
 * Fills one parent view with a bottom ad. The native ad has priority, and the banner is only a
 * fallback, first requested when the native ad fails to load.
 */
public class BottomAdManager {
    /*
    Ads are not loaded in the constructor; call InitialyLoadAds() to start loading.
     */


    private static final String LOG_TAG = "BOTTOM_AD_LOG_TAG";

    boolean logEnabled = false;

    Activity activity;

    NativeAdsModel.NativeAdSreenType nativeAdSreenType = null;

    private BottomAdManagerInterface bottomAdManagerInterface = null;

    NativeAdsModel fixedBottomNativeAd;
    BannerHelper bannerHelper;


    // UI FOR BOTTOM AD
    ViewGroup parrentForBottomAdAd = null;




    // ------------------- CONSTRUCTOR -------------------
    public BottomAdManager(Activity activity, ViewGroup parrent,
                           boolean log)
    {
        // GET ACTIVITY
        this.activity = activity;

        // GET PARENT FOR BOTOM AD
        parrentForBottomAdAd = parrent;


        this.logEnabled = log;
        // ******************** BANNER AD MANAGEMENT ********************
        // NEED ACTIVITY FOR BOOTING BANNER
        bannerHelper = new BannerHelper(activity);
        bannerHelper.setBannerHelperInterface(new BannerHelper.BannerHelperInterface() {
            @Override
            public void AdStateChanged() {

                // BANNER LOADED OR NOT I NEED TO REBUILD VIEW
                RefreshParrentView();

            }
        });


        // ******************** NATIVE FIXED BOTTOM AD MODEL ********************
        // -1 for no marked postions
        fixedBottomNativeAd = new NativeAdsModel(activity, -1, NativeAdsModel.NativeAdSreenType.FIXED_BOTTOM_AD,
                true);

        fixedBottomNativeAd.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
            @Override
            public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {

                // SEND IMPRESION FOR EVENT NATIVE_STICKY_FOOTER_IMPRESSION
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.mainActivityInstance, "native_sticky_footer_impression");

                if (bottomAdManagerInterface != null)
                {
                    bottomAdManagerInterface.nativeAdStateChanged();
                }

                // BUILD VIEW
                RefreshParrentView();

            }

            @Override
            public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {
                if (bottomAdManagerInterface != null)
                {
                    bottomAdManagerInterface.nativeAdStateChanged();
                }

                // BUILD VIEW
                RefreshParrentView();

            }

            // NATIVE OPENED
            @Override
            public void OnNativeOpened() {

                // SEND CLICK FOR EVENT NATIVE_STICKY_FOOTER_CLICK
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.mainActivityInstance, "native_sticky_footer_click");


                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.mainActivityInstance, "Native_all_Click");

                if (bottomAdManagerInterface != null)
                {
                    bottomAdManagerInterface.OnNativeOpened();
                }
            }

            @Override
            public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {
                // The banner is started at most once. Later native failures do not restart it,
                // because BannerHelper refreshes itself.
                if (!bannerInitialLoadStarted)
                {
                    bannerHelper.LoadBanner();
                    bannerInitialLoadStarted = true;
                }
            }
        });
    }




    // ------------------- LISTENERS FOR OUT COMMUNICATION -------------------
    public void setBottomAdManagerInterface(BottomAdManagerInterface bottomAdManagerInterface) {
        this.bottomAdManagerInterface = bottomAdManagerInterface;
    }

    public interface BottomAdManagerInterface
    {
        void nativeAdStateChanged();
        void OnNativeOpened();
    }


    // ------------------- BULD VIEW -------------------
    private void RefreshParrentView()
    {
        // TRY TO RETURN NATIVE AD
        if (isNativeBottomLoaded())
        {
            // RETURN NATIVE AD
            View nativeBottom = fixedBottomNativeAd.returnViewForInflatingInAdapter();
            if (nativeBottom!=null)
            {

                // A view with a parent cannot be added again. Detach it first, and ignore the cast
                // failure or the null parent the first time it is shown.
                try {
                    ((ViewGroup) nativeBottom.getParent()).removeView(nativeBottom);
                } catch (Exception ignored) {

                }
                // removing view here for any case -> crash taken
                try {
                    // The parent holds only one ad at a time, so anything else, including the
                    // other ad type, is cleared before adding.
                    parrentForBottomAdAd.removeAllViews();
                } catch (Exception ignored) {

                }

                // ADD VIEW
                parrentForBottomAdAd.addView(nativeBottom);
            }

        }
        else
        {
            // A banner is shown only when no native ad is loaded. Once a native ad loads, the next
            // refresh replaces the banner.
            View bannerView = bannerHelper.getAdMobbannerView();

            if (bannerView!=null)
            {
                // BANNER IS LOADED AND READY TO SHOW


                // remove from current parent
                try {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                } catch (Exception ignored) {

                }
                // removing view here for any case -> crash taken
                try {
                    parrentForBottomAdAd.removeAllViews();
                } catch (Exception ignored) {

                }

                // ADD VIEW
                parrentForBottomAdAd.addView(bannerView);
            }
            else
            {
                // BANNER IS NOT LOADED AND NOTHONG TO SHOW UNTIL WE HAVE ONE OF THESE ADS LOADED


                // removing view here for any case
                try {
                    // Neither ad is ready, so the slot is left empty rather than keeping a stale
                    // view.
                    parrentForBottomAdAd.removeAllViews();
                } catch (Exception ignored) {

                }
            }
        }
    }


    // ------------------- SMAL NATIVE BOTTOM METHODS -------------------
    private boolean isNativeBottomLoaded()
    {
        if (fixedBottomNativeAd!=null && fixedBottomNativeAd.isNativeAdLoaded())
        {
            return true;
        }
        else
        {
            return false;
        }
    }



    public void onDestroy()
    {
        // Each destroy is guarded on its own, so a failure in the native model still lets the
        // banner be destroyed.
        try {
            fixedBottomNativeAd.onDestroy();
        } catch (Exception ignored) {

        }

        try {
            bannerHelper.onDestroy();
        } catch (Exception ignored) {

        }
    }


    public void onPause()
    {
    }


    public void onResume()
    {
    }



    public void InitialyLoadAds()
    {
        // Only the native ad is requested here. The banner waits for a native failure.
        fixedBottomNativeAd.LoadNativeAd();
    }

    // BANNER
    private boolean bannerInitialLoadStarted = false;
}
