/*
 * Chooses and shows full-screen ads for one activity. It loads a standard Mobile Ads interstitial,
 * a native full-screen view, a bottom native view and an A/B-tested set-as interstitial, then
 * picks which to show when CallInterstitial gets a location key. Shown and closed events from each
 * source go to setInterstitialShown, which logs, stops the activity's media player, stamps the
 * last-ad time in default SharedPreferences and, on close, notifies the registered interface. That
 * stored time limits most locations to one ad per 30 seconds. Call order: the constructor sets the
 * activity and preferences, LoadAllInterstititalsOnStart starts loading, and onDestroy drops the
 * activity.
 */
package com.helper.interstitial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.preference.PreferenceManager;

import com.landetor.ringtones.custom.views.native_and_house.bottomscreen.BottomScreenNative;
import com.landetor.ringtones.custom.views.native_and_house.interstitialsimulation.AdMobNativeFullScreenInterstitial;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.helper.customevent.BundleBuilder;
import com.helper.customevent.adapter.AdmobFullScreenVideoAdapter;
import com.helper.interstitial.setasinterstitial.SetAs_A_B_TestInterstitial;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.utils.Utils;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

public class InterstitialHelper {


    /**
     * Dereferenced with no null check by the close, click and image-use paths, so it must be set
     * before any ad can close or CallInterstitial runs for a wallpaper location.
     */
    InteratitialHelperInterface interatitialHelperInterface;

    /**
     * InterstitialClosed fires after a standard, set-as or native full-screen ad closes.
     * OnNativeOpened fires on a click in either native view. ImageUseInterstitialFinished tells a
     * wallpaper set, save or share caller that it may go on, whether an ad closed or none was
     * shown.
     */
    public interface InteratitialHelperInterface {
        void InterstitialClosed();
        void OnNativeOpened();
        void BottomNativeClosed();
        void ImageUseInterstitialFinished();
    }

    public void setInteratitialHelperInterface(InteratitialHelperInterface interatitialHelperInterface) {
        this.interatitialHelperInterface = interatitialHelperInterface;
    }

    /**
     * Holds the last value passed to setInterstitialShown, so it is true from an open event until
     * the matching close event.
     */
    public boolean isInterstitialShown() {
        return interstitialShown;
    }

    private boolean interstitialShown = false;

    /**
     * Location keys for CallInterstitial: each one selects a branch there, and the last one passed
     * is also the location logged for impressions and clicks.
     */
    public final static String INTERSTITIAL_ON_ENTRY="ulaz";
    public final static String INTERSTITIAL_ON_RINGTONE_SET="set_as_rngt";
    public final static String INTERSTITIAL_ON_DOWNLOAD_CLICKED="category_rngt_down";
    public final static String INTERSTITIAL_ON_WALLPAPER_SET="set_as_wllp";
    public final static String INTERSTITIAL_ON_WALLPAPER_SHARE="share_wllp";
    public final static String INTERSTITIAL_ON_WALLPAPER_SAVE="save_wllp";
    public final static String INTERSTITIAL_WALLPAPER_ADD_TO_FAVS_SINGLE_PAGE="add_fav_wllp";


    /**
     * Matches only wallpaper set, save and share; add-to-favourites is left out, so its caller
     * never receives ImageUseInterstitialFinished.
     */
    private boolean lastLocationWasImageUseType()
    {
        return LastinterstitialCallLocation.equals(INTERSTITIAL_ON_WALLPAPER_SET) ||
                LastinterstitialCallLocation.equals(INTERSTITIAL_ON_WALLPAPER_SAVE) ||
                LastinterstitialCallLocation.equals(INTERSTITIAL_ON_WALLPAPER_SHARE);
    }


    /**
     * Common sink for open and close events of the standard, set-as and native full-screen ads. On
     * open, the cast to MainActivity needs the held activity to be one, or a ClassCastException
     * follows. On close, the interface must already be set.
     */
    private void setInterstitialShown(boolean interstitialShown, Utils.INTERSTIAL_TYPE interstial_type) {
        this.interstitialShown = interstitialShown;

        if(interstitialShown)
        {
            Utils.LogInterstitialImpression(activityInstance,LastinterstitialCallLocation,interstial_type);
            long timeWhenActivityShowedLastAd =System.currentTimeMillis();
            if(activityInstance!=null)
            {
                MainActivity mainActivity=(MainActivity)activityInstance;
                mainActivity.stopMediaPlayer();
            }



            // Entry, download, image-use and add-to-favourites all restart the shared 30-second
            // window; a ringtone set-as ad does not, so a gated ad may follow it at once.
            if(LastinterstitialCallLocation.equals(INTERSTITIAL_ON_ENTRY)){
                sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD,timeWhenActivityShowedLastAd).apply();
            }
            else if(LastinterstitialCallLocation.equals(INTERSTITIAL_ON_DOWNLOAD_CLICKED))
            {
                sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD,timeWhenActivityShowedLastAd).apply();
            }
            else if(lastLocationWasImageUseType())
            {
                sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD,timeWhenActivityShowedLastAd).apply();
            }
            else if(LastinterstitialCallLocation.equals(INTERSTITIAL_WALLPAPER_ADD_TO_FAVS_SINGLE_PAGE))
            {
                sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD,timeWhenActivityShowedLastAd).apply();
            }

        }
        else
        {
            // Sent on every close, and image-use callers also get the finished call, so an action
            // held back behind the ad can now run.
            interatitialHelperInterface.InterstitialClosed();

            if(lastLocationWasImageUseType())
            {
                interatitialHelperInterface.ImageUseInterstitialFinished();
            }
        }

    }

    /**
     * Epoch milliseconds of the last shown ad, read by CallInterstitial to gate the download,
     * favourites and wallpaper locations.
     */
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD="KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";

    SharedPreferences sp;
    /**
     * Lets an app-open ad shown on resume restart the same 30-second window, so a gated
     * interstitial cannot follow straight after it.
     */
    public void SetTimeWhenOpenAdOnResumeShown()
    {
        long timeWhenActivityShowedLastAd =System.currentTimeMillis();
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD,timeWhenActivityShowedLastAd).apply();
    }


    public InterstitialHelper(Activity activity)
    {
        activityInstance=activity;

        interstitialShown=false;
        long currentTime=System.currentTimeMillis();
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);

        // Seeds the time 30,100 ms in the past so the first gated call passes: built at
        // t=1,000,000 it stores 969,900, and a call at the same instant sees 30,100 > 30,000.
        // MIN_TIME_BETWEEN_ADS is already set here because field initializers run before the
        // constructor body.
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD,(currentTime-MIN_TIME_BETWEEN_ADS-100)).apply();

         }



    /**
     * 59 minutes is 3,540,000 ms, counted from each successful standard load; the handler is bound
     * to the looper of the thread that built this object.
     */
    long timeForAdmobInvalidation=1000*60*59; //59 min
    Handler handlerForAdmobInvalidation=new Handler();
    Runnable runnableForAdmobInvalidation=new Runnable() {
        @Override
        public void run() {
            // Dropping the reference makes the next loadGoogleAdmobInterstitial build a fresh ad
            // object with new listeners instead of keeping a loaded one past the hour.
            ad_mob_interstitialAd=null;
        }
    };
    /**
     * Removing any pending run first keeps at most one expiry queued and restarts the 59-minute
     * count.
     */
    private void StartInvalidationHandler()
    {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation,timeForAdmobInvalidation);
    }
    private void StopInvalidationHandler()
    {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        }catch (Exception e)
        {

        }

    }


    /**
     * Starts the MoPub SDK on the application context, using the interstitial unit from EntryData
     * and no completion listener.
     */
    private void InitMoPub()
    {
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(EntryData.MO_PUB_INTERSTITIAL).build();
        MoPub.initializeSdk(AppClass.getAppContext(), sdkConfiguration, null);
    }

    /**
     * Routes the set-as helper's shown and clicked events into setInterstitialShown and click
     * logging, recorded as the standard interstitial type.
     */
    private void InitializeSetAsAbTestInterstitial()
    {
        SetAs_A_B_TestInterstitial.SetAsAbTestInterstitialInterafce setAsAbTestInterstitialInterafce=new SetAs_A_B_TestInterstitial.SetAsAbTestInterstitialInterafce() {
            @Override
            public void InterstitialShown(boolean shown) {
                setInterstitialShown(shown, Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
            }

            @Override
            public void InterstitialClicked() {
                Utils.LogInterstitialClicked(activityInstance,LastinterstitialCallLocation,Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
            }
        };
        setAsABTestInterstitial=new SetAs_A_B_TestInterstitial(activityInstance);
        setAsABTestInterstitial.setSetAsAbTestInterstitialInterafce(setAsAbTestInterstitialInterafce);
    }

    /**
     * Must run after the constructor and before any ringtone-set call, because
     * setAsABTestInterstitial is assigned only here. The standard ad and bottom native start
     * loading at once, while the native full-screen load waits 2.5 s and any exception it throws
     * is swallowed.
     */
    public void LoadAllInterstititalsOnStart()
    {
        InitMoPub();
        InitializeStandardInterstitialsOnStart();
        InitializeSetAsAbTestInterstitial();


        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
               try {
                   loadNativeFullScreenInterstitial();
               }
               catch (Exception e)
               {

               }
            }
        },2500);


        loadNativeBottom();
    }

    /**
     * The first call finds the view in the activity layout and attaches the listener once. Every
     * call, including the one made on close, then requests a new native ad, so one is usually
     * ready for the next CallInterstitial.
     */
    private void loadNativeFullScreenInterstitial()
    {
        if(adMobNativeFullScreenInterstitial==null)
        {
            adMobNativeFullScreenInterstitial=activityInstance.findViewById(R.id.native_fullscreen_interstitial);
            AdMobNativeFullScreenInterstitial.AdMobNativeFullScreenInterface nativeFullScreenInterface=new AdMobNativeFullScreenInterstitial.AdMobNativeFullScreenInterface() {
                @Override
                public void onInterstitialLoaded() {

                }

                @Override
                public void onInterstitialFailedToLoad() {

                }

                @Override
                public void onInterstitalShown() {
                    setInterstitialShown(true, Utils.INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL);

                }

                @Override
                public void onInterstitialClosed() {
                    setInterstitialShown(false, Utils.INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL);
                    loadNativeFullScreenInterstitial();
                    // Closing re-allows app-open ads, and a click forbids them so that coming back
                    // from the advertiser does not trigger one.
                    AppOpenManagerOnResume.isTimeForAppOpenAd=true;
                }

                @Override
                public void OnNativeOpened() {
                    interatitialHelperInterface.OnNativeOpened();
                    Utils.LogInterstitialClicked(activityInstance,LastinterstitialCallLocation,Utils.INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL);
                    Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                    AppOpenManagerOnResume.isTimeForAppOpenAd=false;
                }
            };

            adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(nativeFullScreenInterface);
        }


        adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance, EntryData.ADMOB_CUSTOM_FULLSCREEN_NATIVE_INTERSTITIAL);

    }
    AdMobNativeFullScreenInterstitial adMobNativeFullScreenInterstitial;
    BottomScreenNative bottomScreenNative;
    /**
     * Built once per helper; its impressions and clicks are always logged under the ringtone-set
     * key. Its events bypass setInterstitialShown, so they neither stamp the 30-second window nor
     * change interstitialShown.
     */
    private void loadNativeBottom()
    {
        if(activityInstance==null)
            return;


        if(bottomScreenNative==null)
        {

            bottomScreenNative=new BottomScreenNative(activityInstance);
            BottomScreenNative.AdMobNativeBootomScreenInterafce adMobNativeBootomScreenInterafce=new BottomScreenNative.AdMobNativeBootomScreenInterafce() {
                @Override
                public void onInterstitialLoaded() {

                }

                @Override
                public void onInterstitialFailedToLoad() {

                }

                @Override
                public void onInterstitalShown() {
                    Utils.LogInterstitialImpression(activityInstance, INTERSTITIAL_ON_RINGTONE_SET, Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE);
                }

                @Override
                public void onInterstitialClosed() {
                    // Reloads before telling the interface, so a new bottom ad is already being
                    // requested when the listener runs.
                    loadNativeBottom();
                    interatitialHelperInterface.BottomNativeClosed();
                    AppOpenManagerOnResume.isTimeForAppOpenAd=true;

                }

                @Override
                public void OnNativeOpened() {
                    interatitialHelperInterface.OnNativeOpened();
                    Utils.LogInterstitialClicked(activityInstance,INTERSTITIAL_ON_RINGTONE_SET,Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE);
                    Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                    AppOpenManagerOnResume.isTimeForAppOpenAd=false;
                }
            };

            bottomScreenNative.setAdMobNativeBootomScreenInterafce(adMobNativeBootomScreenInterafce);
        }

        bottomScreenNative.LoadNativeAd(activityInstance, EntryData.ADMOB_BOTTOM_NATIVE);
    }


    private InterstitialAd ad_mob_interstitialAd;



    /**
     * Does nothing without an activity. The first load is started right after initialize without
     * waiting for its empty completion listener.
     */
    private void InitializeStandardInterstitialsOnStart()
    {

        if(activityInstance==null)
        {
            return;
        }

        // Set up Admob  Interstitial
        MobileAds.initialize(activityInstance, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadGoogleAdmobInterstitial();
    }


    /**
     * Builds the ad object only when it is null, at first use or after expiry. Requests are
     * skipped while a load is running, when an ad is loaded, or when the full app is bought. Both
     * request paths stop the expiry timer, and only onAdLoaded starts it again.
     */
    private void loadGoogleAdmobInterstitial()
    {
        if(ad_mob_interstitialAd==null)
        {
            ad_mob_interstitialAd= new InterstitialAd(activityInstance);
            ad_mob_interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            ad_mob_interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Revenue comes in micros: 0.0125 in the ad's currency is 12,500 micros.
                    Utils.SetTotalRevenueForUser(adValue.getValueMicros());
                }
            });

            setListenersForAdMobInterstitial();
        }

        AdRequest.Builder adRequestBuilder=new AdRequest.Builder();

        BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.setCodeId("YOUR_CODE_ID");
        adRequestBuilder.addCustomEventExtrasBundle(AdmobFullScreenVideoAdapter.class, bundleBuilder.build());

        if(ad_mob_interstitialAd.isLoading() || ad_mob_interstitialAd.isLoaded()) //already loaded or loading
        {}
        else {
            if (Utils.IsFullAppBought(activityInstance))
                StopInvalidationHandler();
            else {
                AdRequest adRequest = adRequestBuilder.build();
                ad_mob_interstitialAd.loadAd(adRequest);
                StopInvalidationHandler();
            }
        }
    }

    /**
     * Loaded starts the 59-minute expiry. Opened marks the ad shown and blocks app-open ads.
     * Closed marks it not shown, allows app-open ads again and requests the next ad at once.
     * Leaving the application is what gets logged as a click.
     */
    private void setListenersForAdMobInterstitial()
    {
        ad_mob_interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                StartInvalidationHandler();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
                setInterstitialShown(true,Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
                AppOpenManagerOnResume.isTimeForAppOpenAd=false;

            }

            @Override
            public void onAdClosed()
            {
                setInterstitialShown(false,Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
                AppOpenManagerOnResume.isTimeForAppOpenAd=true;

                loadGoogleAdmobInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Utils.LogInterstitialClicked(activityInstance,LastinterstitialCallLocation,Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
            }

            @Override
            public void onAdImpression() {

                super.onAdImpression();
            }

            @Override
            public void onAdClicked()
            {

                super.onAdClicked();
            }



        });
    }




    /**
     * blockNextinterstitialCall is a one-second debounce set by CallInterstitial, while
     * blockShowingInterstitialAfterVideo is a one-shot skip used up by the next call.
     */
    boolean blockNextinterstitialCall=false;
    boolean blockShowingInterstitialAfterVideo=false;
    public void setBlockShowingInterstitialAfterVideo(boolean blockShowingInterstitialAfterVideo) {
        this.blockShowingInterstitialAfterVideo = blockShowingInterstitialAfterVideo;
    }

    /**
     * Starts empty, which matches no location key, so no image-use callback fires before the first
     * CallInterstitial.
     */
    String LastinterstitialCallLocation="";
    /**
     * 30,000 ms; a gated location shows an ad only when strictly more than this has passed since
     * the stored time.
     */
    private final long MIN_TIME_BETWEEN_ADS=1000*30;

    /**
     * Guards run in order: full app bought, one-shot after-video skip, then the one-second
     * debounce. Only after these does it pick ad sources by location, each helper returning true
     * if it showed something.
     */
    public void CallInterstitial(Activity activity, String location)
    {

        // Recorded before any early return, so impression, click and close handlers report this
        // location even when no ad is shown. An image-use caller is told at each early return
        // that no ad stands before its action.
        LastinterstitialCallLocation=location;


        if(Utils.IsFullAppBought(activityInstance))
        {
            if(lastLocationWasImageUseType())
                interatitialHelperInterface.ImageUseInterstitialFinished();
            return;
        }

        if(blockShowingInterstitialAfterVideo)
        {
            blockShowingInterstitialAfterVideo=false;
            if(lastLocationWasImageUseType())
                interatitialHelperInterface.ImageUseInterstitialFinished();
            return;
        }


        if(blockNextinterstitialCall)
        {
            if(lastLocationWasImageUseType())
                interatitialHelperInterface.ImageUseInterstitialFinished();
            return;
        }


        // Armed whether or not an ad ends up shown, so a second call within 1000 ms returns early.
        blockNextinterstitialCall=true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blockNextinterstitialCall=false;
            }
        },1000);






        if(activityInstance==null || activity==null)
            return;




        long timeNow=System.currentTimeMillis();
        // A missing key defaults to 30,100 ms before now, which passes the gate as the
        // constructor's seed does.
        long timeWhenActivityShowedLastAd=sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD,(timeNow-MIN_TIME_BETWEEN_ADS-100));



        // Entry ignores the 30-second gate, and remote config sets the order: INTERSTITIAL tries
        // standard, native, then app-open; NATIVE_FULLSCREEN tries native, standard, then
        // app-open; any other value tries app-open, standard, then native. A standard or native
        // source that is not ready starts a reload before the next one is tried.
        if(location.equals(INTERSTITIAL_ON_ENTRY)) // always use this on entry
        {
            if(MainActivity.mainActivityInstance.getRemoteConfigHelper().getTypeOfAdOnEntry()== RemoteConfigHelper.TYPE_OF_AD_ON_ENTRY.INTERSTITIAL)
            {
                if(!StandardInterstitialReadyAndPlayed())
                {
                    if(!CustomNativeInterstitialReadyAnPlayed())
                    {
                        if(!AppOpenAdReadyAnPlayed())
                        {}
                    }
                }
            }
            else if(MainActivity.mainActivityInstance.getRemoteConfigHelper().getTypeOfAdOnEntry()== RemoteConfigHelper.TYPE_OF_AD_ON_ENTRY.NATIVE_FULLSCREEN)
            {
                if(!CustomNativeInterstitialReadyAnPlayed())
                {
                    if(!StandardInterstitialReadyAndPlayed())
                    {
                        if(!AppOpenAdReadyAnPlayed())
                        {}
                    }
                }
            }
            else
            {
                if(!AppOpenAdReadyAnPlayed())
                {
                    if(!StandardInterstitialReadyAndPlayed())
                    {
                        if(!CustomNativeInterstitialReadyAnPlayed())
                        {}
                    }
                }
            }


        }
        else if(location.equals(INTERSTITIAL_ON_RINGTONE_SET))
        {
            // Ringtone set hands the decision to the A/B helper, with no time gate.
            setAsABTestInterstitial.ShowInterstitialIfLoaded(activityInstance);
        }
        else if(location.equals(INTERSTITIAL_ON_DOWNLOAD_CLICKED) && timeNow-timeWhenActivityShowedLastAd>MIN_TIME_BETWEEN_ADS)
        {
            // Reached only when the download gate passes: with the last ad at 100,000 ms, a call
            // at 125,000 sees 25,000, fails, matches no later branch, and shows nothing.
            if(!CustomNativeInterstitialReadyAnPlayed()) //play custom interstitial
            {

                if(!StandardInterstitialReadyAndPlayed())
                {}


            }
        }
        else if(location.equals(INTERSTITIAL_WALLPAPER_ADD_TO_FAVS_SINGLE_PAGE) && timeNow-timeWhenActivityShowedLastAd>MIN_TIME_BETWEEN_ADS)
        {   if(!CustomNativeInterstitialReadyAnPlayed()) //play custom interstitial
        {

            // Add-to-favourites uses the same gate and order as download, native first and then
            // standard, but sends no image-use callback whatever happens.
            if(!StandardInterstitialReadyAndPlayed())
            {}


        }
        }
        else if(lastLocationWasImageUseType())
        {
            // The caller is told at once when the gate fails (a difference of exactly 30,000
            // fails) or when neither ad is ready. If an ad shows, it is told when that ad closes,
            // through setInterstitialShown(false).
            if(timeNow-timeWhenActivityShowedLastAd>MIN_TIME_BETWEEN_ADS)
            {
                if(!CustomNativeInterstitialReadyAnPlayed())
                {
                    if(!StandardInterstitialReadyAndPlayed())
                    {
                        interatitialHelperInterface.ImageUseInterstitialFinished();
                    }
                }

            }
            else
                interatitialHelperInterface.ImageUseInterstitialFinished();
        }





    }

    /**
     * Reports false until LoadAllInterstititalsOnStart has created the set-as helper.
     */
    public boolean IsStandardInterstitialSatAsLoaded()
    {

        if(setAsABTestInterstitial!=null)
        {
           return setAsABTestInterstitial.isIntersttialLoaded();
        }
        else
            return false;
    }

    /**
     * Forwards resume to the IronSource SDK; onPause forwards pause the same way.
     */
    public void onResume(Activity activity)
    {

        IronSource.onResume(activity);
    }


    public void onPause(Activity activity)
    {
        IronSource.onPause(activity);
    }


    /**
     * True means the back press closed a visible native full-screen ad and has been consumed, so
     * the caller should skip its default handling.
     */
    public boolean onBackPressed()
    {
        if(adMobNativeFullScreenInterstitial!=null && adMobNativeFullScreenInterstitial.isVisible())
        {
            adMobNativeFullScreenInterstitial.CloseInterstititial();
            return true;
        }

        return false;
    }





    public void onStart(Activity activity)
    {

    }

    public void onStop(Activity activity)
    {

    }

    /**
     * Releases the three ad views and helpers, then clears the activity so loadNativeBottom and
     * CallInterstitial return early. It also cancels a pending 59-minute expiry.
     */
    public void onDestroy()
    {
        if(adMobNativeFullScreenInterstitial!=null)
            adMobNativeFullScreenInterstitial.onDestroy();

        if(bottomScreenNative!=null)
            bottomScreenNative.onDestroy();


        if(setAsABTestInterstitial!=null)
            setAsABTestInterstitial.onDestroy();




        activityInstance=null;

        StopInvalidationHandler();
    }



    /**
     * The expiry timer is stopped before show so the runnable cannot drop the ad while it is on
     * screen. On a miss it starts a load and returns false, and the caller moves on to its next
     * source, since the new ad is not ready yet.
     */
    private boolean StandardInterstitialReadyAndPlayed()
    {

        if(ad_mob_interstitialAd!=null)
        {
            if(ad_mob_interstitialAd.isLoaded())
            {
                StopInvalidationHandler();
                ad_mob_interstitialAd.show();
                return true;
            }
        }

        loadGoogleAdmobInterstitial();
        return false;
    }

    /**
     * On a hit it also blocks app-open ads at once, before the view reports being shown. On a miss
     * it requests a new native ad and returns false.
     */
    private boolean CustomNativeInterstitialReadyAnPlayed()
    {

        if(adMobNativeFullScreenInterstitial!=null && adMobNativeFullScreenInterstitial.isNativeAdLoaded()) //play custom interstitial
        {
            adMobNativeFullScreenInterstitial.ShowInterstitial();
            AppOpenManagerOnResume.isTimeForAppOpenAd=false;
            return true;
        }
        else { // reload custom native interstitial
            loadNativeFullScreenInterstitial();
            return false;
        }

    }


    /**
     * Asks MainActivity's static instance; unlike the other two helpers, a miss here starts no
     * reload.
     */
    private boolean AppOpenAdReadyAnPlayed()
    {
        if(MainActivity.mainActivityInstance.IsAppOpenAdOnEntryready())
        {
            MainActivity.mainActivityInstance.ShowAppOpenAdOnEntry();
            return true;
        }
        else
            return false;


    }


    public BottomScreenNative getBottomScreenNative() {
        return bottomScreenNative;
    }

    SetAs_A_B_TestInterstitial setAsABTestInterstitial;



    /**
     * Drops the standard ad and any pending expiry. Later loads can rebuild the object, but they
     * send no request while IsFullAppBought reports true.
     */
    public void DestroyAdWhenInappIsBought()
    {
        ad_mob_interstitialAd=null;

        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception ignored) {

        }

    }
    /**
     * Set by the constructor and cleared by onDestroy; used for view lookup, ad loading and
     * logging.
     */
    public Activity activityInstance=null;

}
