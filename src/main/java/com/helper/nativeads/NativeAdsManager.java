/*
 * Creates and tracks NativeAdsModel objects for three list screens: one model per entry of the
 * ringtone, wallpaper and category arrays in EntryData, each tagged with its screen type and that
 * entry's list position. Every model forwards its loaded, destroyed and opened events to one
 * listener set through setNativeAdsManagerInterface; failed loads are not forwarded. Lookups match
 * screen type and position together. LoadNativeAds starts the ringtone and category models after a
 * delay, LoadNativeAdsForWallpaperLists starts the wallpaper models at once, and onDestroy cancels
 * any pending load and destroys every model.
 */
package com.helper.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.entry.EntryData;
import com.helper.utils.Utils;

import java.util.ArrayList;

public class NativeAdsManager {

    private static final String LOG_TAG="NA_MANAGER_LOG_TAG";

    Activity activity;

    public static final long REFRESH_RATE_FOR_AD = 15000;

    boolean logEnabled=false;

    /**
     * Filled in constructor order: ringtone models, then wallpaper, then category; lookups return
     * the first match in that order.
     */
    private ArrayList<NativeAdsModel> listOfNativeAds=new ArrayList<>();

    public interface NativeAdsManagerInterface{
        void nativeAdLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list);
        void nativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list);
        void OnNativeOpened();
    }

    /**
     * Every forwarding listener reads this field when a callback fires, so setting it later
     * applies to all models, and events arriving while it is null are dropped.
     */
    private NativeAdsManagerInterface nativeAdsManagerInterface=null;

    public void setNativeAdsManagerInterface(NativeAdsManagerInterface nativeAdsManagerInterface){
        this.nativeAdsManagerInterface=nativeAdsManagerInterface;
    }




    public NativeAdsManager(Activity activity, boolean enableLog) {
        this.activity = activity;
        this.logEnabled = enableLog;


        // Only the position is taken from each EntryData initializer; its ad ID is not passed to
        // the model here.
        for (int i = 0; i< EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS.length; i++){

            NativeAdsModel nativeAdsModel=new NativeAdsModel(this.activity,
                    EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS[i].getPositionInList(),
                    NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, true);

            nativeAdsModel.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
                @Override
                public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
                    if (nativeAdsManagerInterface!=null){
                        nativeAdsManagerInterface.nativeAdLoaded(nativeAdSreenType, position_in_list);
                    }
                }

                @Override
                public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
                    if (nativeAdsManagerInterface!=null){
                        nativeAdsManagerInterface.nativeAdDestroyed(nativeAdSreenType, position_in_list);
                    }
                }

                @Override
                public void OnNativeOpened() {
                    if (nativeAdsManagerInterface!=null){
                        nativeAdsManagerInterface.OnNativeOpened();
                    }
                }

                // Load failures end here, since the manager's listener has no failure callback.
                @Override
                public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {

                }
            });

            listOfNativeAds.add(nativeAdsModel);
        }

        for (int i = 0; i< EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS.length; i++){

            NativeAdsModel nativeAdsModel=new NativeAdsModel(this.activity,
                    EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS[i].getPositionInList(),
                    NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, true);
            Log.i("test_wallpaper_native","----************---------------------> postavlja interface za NativeAdsModel "+
                    EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS[i].getPositionInList());

            nativeAdsModel.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
                @Override
                public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
                    Log.i("test_wallpaper_native","----************---------------------> ucitan wallper list item ad, " +
                            "type: "+nativeAdSreenType +" position: "+position_in_list);
                    if (nativeAdsManagerInterface!=null){

                        nativeAdsManagerInterface.nativeAdLoaded(nativeAdSreenType, position_in_list);
                    }
                }

                @Override
                public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
                    if (nativeAdsManagerInterface!=null){
                        nativeAdsManagerInterface.nativeAdDestroyed(nativeAdSreenType, position_in_list);
                    }
                }

                @Override
                public void OnNativeOpened() {
                    if (nativeAdsManagerInterface!=null){
                        nativeAdsManagerInterface.OnNativeOpened();
                    }
                }

                @Override
                public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {

                }
            });

            listOfNativeAds.add(nativeAdsModel);
        }



        for (int i = 0; i< EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS.length; i++){

            NativeAdsModel nativeAdsModel=new NativeAdsModel(this.activity,
                    EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS[i].getPositionInList(),
                    NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, true);

            nativeAdsModel.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
                @Override
                public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
                    if (nativeAdsManagerInterface!=null){
                        nativeAdsManagerInterface.nativeAdLoaded(nativeAdSreenType, position_in_list);
                    }
                }

                @Override
                public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
                    if (nativeAdsManagerInterface!=null){
                        nativeAdsManagerInterface.nativeAdDestroyed(nativeAdSreenType, position_in_list);
                    }
                }

                @Override
                public void OnNativeOpened() {
                    if (nativeAdsManagerInterface!=null){
                        nativeAdsManagerInterface.OnNativeOpened();
                    }
                }

                @Override
                public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {

                }
            });

            listOfNativeAds.add(nativeAdsModel);
        }

    }






    /**
     * Returns the first model with the same screen type and position, or null when none matches; a
     * second model with the same pair is never returned.
     */
    public NativeAdsModel returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
        for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
            if (nativeAdSreenType == nativeAdsModel.getNativeAdSreenType() &&
                    position_in_list == nativeAdsModel.getPositionInList()) {
                return nativeAdsModel;
            }
        }
        return null;
    }


    /**
     * Both lifecycle hooks are empty; the manager does not pause or resume its models.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // A load still waiting for its delay does not run against the destroyed activity.
        loadHandler.removeCallbacksAndMessages(null);
        // One try covers the whole loop, so an exception from one model's onDestroy leaves the
        // models after it undestroyed.
        try {
            for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
                nativeAdsModel.onDestroy();
            }
        } catch (Exception e) {

        }
    }



    private final Handler loadHandler = new Handler();

    /**
     * Skipped entirely once the full app is bought. Loads all models except wallpaper ones after
     * 2500 ms on a Handler of the constructing thread, which must have a Looper.
     */
    public void LoadNativeAds() {

        if (Utils.IsFullAppBought(activity)){
            return;
        }
            loadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // One try covers the whole loop, so a model whose load throws stops the models
                    // after it from loading.
                    try {
                        for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
                            if (nativeAdsModel.getNativeAdSreenType()!= NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
                                nativeAdsModel.LoadNativeAd();
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }, 2500);

    }

    /**
     * Unlike LoadNativeAds, there is no delay and no full-app-bought check; every wallpaper model
     * starts loading at once on the calling thread.
     */
    public void LoadNativeAdsForWallpaperLists() {
        for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
            if (nativeAdsModel.getNativeAdSreenType()== NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
                nativeAdsModel.LoadNativeAd();
            }
        }
    }


    /**
     * Uses the same match rule as returnNativeAdModelForPositionInList and returns false when no
     * model has that type and position.
     */
    public boolean isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
        for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
            if (nativeAdSreenType == nativeAdsModel.getNativeAdSreenType() &&
                    position_in_list == nativeAdsModel.getPositionInList()) {
                return nativeAdsModel.isNativeAdLoaded();
            }
        }
        return false;
    }
}
