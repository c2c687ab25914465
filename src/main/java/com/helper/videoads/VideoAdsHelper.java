/*
 * Loads and shows one AdMob rewarded video at a time. It sends start and done events to analytics
 * and passes opens, closes, no-fills and rewards to an optional VideoHelperInterface listener. The
 * constructor starts the first load, a failed load schedules a retry five seconds later on a
 * Handler, and each close requests the next ad; buyers of the full app get no loads. A play call
 * resets the rewardReceived and videoClosed switches. The listener's RewardUser is called once the
 * ad has both granted the reward and closed, in either order.
 */
package com.helper.videoads;

import android.app.Activity;
import android.os.Handler;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.helper.customevent.BundleBuilder;
import com.helper.customevent.adapter.AdmobRewardVideoAdapter;
import com.helper.utils.Utils;

// Video Reward Ads Helper
public class VideoAdsHelper {
    /**
     * Placement label set by each play call and put into event names: PlayVideoAds("home", false)
     * produces "rw_home_start" and "rw_home_done".
     */
    String firebase_log_video_Loaction;

    /**
     * Chooses between the "rw_ft_*" and "rw_category_*" events for the current play.
     */
    boolean fromPromoPart = false;

    private final String LOG_TAG = "video_helper_log";
    boolean logEnabled = false;

    /**
     * Used for loading and showing; onDestroy sets it to null.
     */
    public Activity activityInstance = null;

    //reward switches
    boolean rewardReceived = false;
    /**
     * videoClosed and rewardReceived together gate GiveUserReward, so the reward goes out only
     * after both the close and the reward callbacks have run.
     */
    boolean videoClosed = false;

    /**
     * Replaced with a new object on each load attempt.
     */
    private RewardedAd mRewardedVideoAd;


    /**
     * Created on the constructing thread's Looper, so the retry runnable runs on that thread; it
     * calls LoadAdMobRewardedVideo and ignores any exception.
     */
    private Handler rewardedVideoHadler = new Handler();
    private Runnable rewardedVideoRunnable;

    public VideoAdsHelper(Activity aActivity, boolean aLogEnabled) {
        rewardedVideoRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    LoadAdMobRewardedVideo();
                } catch (Exception e) {

                }
            }
        };

        logEnabled = aLogEnabled;
        activityInstance = aActivity;

        // The first load starts as soon as the helper exists, unless the full app is bought.
        LoadAdMobRewardedVideo();
    }

    /**
     * With no listener set, events still reach analytics but no reward is handed out.
     */
    VideoHelperInterface videoHelperInterface = null;

    public void setVideoHelperInterface(VideoHelperInterface videoHelperInterface) {
        this.videoHelperInterface = videoHelperInterface;
    }

    public interface VideoHelperInterface {
        void RewardUser();

        void VideoClosed();

        void VideoNoFill();

        void VideoShown();
    }

    private void ResetVideoRewardSwitches() {
        rewardReceived = false;
        videoClosed = false;
    }

    /**
     * Marks the reward and calls the listener's RewardUser; with no listener nothing happens and
     * rewardReceived is left as it was.
     */
    void GiveUserReward() {
        if (videoHelperInterface != null) {
            rewardReceived = true;
            videoHelperInterface.RewardUser();
        }
    }

    /**
     * Runs when the ad grants the reward. It logs a placement event, a group event and a general
     * "rw_done" event to both analytics paths, plus one AppsFlyer event. It then gives the reward
     * if the ad has already closed.
     */
    private void RewardUser() {
        Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
        // For example, location "vip_category" gives "rw_vip_category_done".
        String firebaseLog = "rw_" + firebase_log_video_Loaction + "_done";
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(),firebaseLog);
        MainActivity.mainActivityInstance.LogEventOnFB(firebaseLog);

        if (fromPromoPart) {
            firebaseLog = "rw_ft_done";
        } else {
            firebaseLog = "rw_category_done";
        }
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(),firebaseLog);
        MainActivity.mainActivityInstance.LogEventOnFB(firebaseLog);

        firebaseLog = "rw_done";

        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(),firebaseLog);
        MainActivity.mainActivityInstance.LogEventOnFB(firebaseLog);

        Utils.LogEventUsingAppsFlyer(AppClass.getAppContext(),"rewarded_video_watched");

        rewardReceived = true;
        if (videoClosed) {
            GiveUserReward();
        }
    }

    /**
     * The listener hears VideoClosed before any reward, even when the reward callback came first;
     * the reward follows right after when rewardReceived is already true.
     */
    private void VideoClosed() {
        if (videoHelperInterface != null) {
            videoHelperInterface.VideoClosed();
        }

        videoClosed = true;
        if (rewardReceived) {
            GiveUserReward();
        }
    }

    /**
     * Logs the matching start events in the same order as RewardUser's done events, then tells the
     * listener the video is showing.
     */
    private void VideoOpened() {
        String firebaseLog = "rw_" + firebase_log_video_Loaction + "_start";
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(),firebaseLog);
        MainActivity.mainActivityInstance.LogEventOnFB(firebaseLog);

        if (fromPromoPart) {
            firebaseLog = "rw_ft_start";
        } else {
            firebaseLog = "rw_category_start";
        }
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(),firebaseLog);
        MainActivity.mainActivityInstance.LogEventOnFB(firebaseLog);

        firebaseLog = "rw_start";
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(),firebaseLog);
        MainActivity.mainActivityInstance.LogEventOnFB(firebaseLog);

        if (videoHelperInterface != null) {
            videoHelperInterface.VideoShown();
        }

    }

    private void StopNewLoadingOfVideo() {
        try {
            rewardedVideoHadler.removeCallbacks(rewardedVideoRunnable);
        } catch (Exception e) {

        }
    }

    /**
     * Cancelling first keeps at most one retry pending; the next attempt runs 5000 ms later.
     */
    private void RequestNewLoadingOfVideo() {
        StopNewLoadingOfVideo();
        try {
            rewardedVideoHadler.postDelayed(rewardedVideoRunnable, 5000);
        } catch (Exception e) {

        }
    }

    /**
     * True from the moment loadAd is called until a loaded or failed callback clears it.
     */
    boolean inProcessOfLoading = false;

    /**
     * Does nothing for buyers of the full app, when the current ad is already loaded, or while a
     * load is under way.
     */
    public void LoadAdMobRewardedVideo() {
        if (Utils.IsFullAppBought(activityInstance)) {
            return;
        }

        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()){
            return;
        }

        if (inProcessOfLoading){
            return;
        }

        // Each attempt builds a fresh RewardedAd, discarding the previous object.
        CreateRewordedAdObject();

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                //Handle the rewarded ad being loaded.
                LogToConsole("onRewardedVideoAdLoaded");
                inProcessOfLoading = false;
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);

                    //retrying failed loading
                    inProcessOfLoading = false;
                    // Clears the guard before scheduling so the delayed call is not turned away.
                    RequestNewLoadingOfVideo();
                    LogToConsole("onRewardedVideoAdFailedToLoad");

            }
        };

        // Set before loadAd so calls arriving during the load return early.
        inProcessOfLoading = true;

        // Passes a code id bundle to the AdmobRewardVideoAdapter custom event through the request
        // extras.
        BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.setCodeId("000000000");
        mRewardedVideoAd.loadAd(new AdRequest.Builder()
                .addCustomEventExtrasBundle(AdmobRewardVideoAdapter.class, bundleBuilder.build()).build(), adLoadCallback);
        mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // Each paid event hands its value in micros to Utils.SetTotalRevenueForUser.
                Utils.SetTotalRevenueForUser(adValue.getValueMicros());
            }
        });
    }

    private void CreateRewordedAdObject() {
        mRewardedVideoAd = new RewardedAd(activityInstance,
                "ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * A video that fails to display is reported as no fill, and the next one is loaded.
     */
    private void VideoFailedToShow() {
        // Reports no fill to the listener, then asks for another load, which returns early if an
        // ad is loaded or loading.
        if (videoHelperInterface != null) {
            videoHelperInterface.VideoNoFill();
        }
        LoadAdMobRewardedVideo();
    }

    private void VideoAdClicked() {

    }

    private void VideoStarted() {

    }


    public void onDestroy(){
        StopNewLoadingOfVideo();
        activityInstance = null;
    }

    public void onPause(Activity aActivity) {
    }

    public void onResume(Activity aActivity) {
    }

    public boolean CheckVideoAds() {

        // A buyer of the full app has no ad object, so there is nothing loaded; otherwise this
        // reflects the latest load.
        return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();

    }

    /**
     * True when the current play came from PlayVideoAdsFromViPDialog, false when it came from
     * PlayVideoAds.
     */
    boolean videoAdsStartedFromVipScreen = false;

    /**
     * Works like PlayVideoAds with the location fixed to "vip_category" and the category events.
     * It also sets AppOpenManagerOnResume.isTimeForAppOpenAd to false when the ad opens and when
     * it closes.
     */
    public void PlayVideoAdsFromViPDialog() {
        videoAdsStartedFromVipScreen = true;
        fromPromoPart = false;
        ResetVideoRewardSwitches();
        firebase_log_video_Loaction = "vip_category";

        LogToConsole("Play video ads called from vip");

        if (CheckVideoAds()) {
            LogToConsole("IronSource  available, trying to start it");

            LogToConsole("IronSource  available, trying to start it");
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    VideoOpened();
                    LogToConsole("onRewardedVideoAdOpened");
                    AppOpenManagerOnResume.isTimeForAppOpenAd = false;
                }

                @Override
                public void onRewardedAdClosed() {
                    VideoClosed();
                    // Requests the next ad after each close; LoadAdMobRewardedVideo's own checks
                    // decide whether a load starts.
                    LoadAdMobRewardedVideo();
                    LogToConsole("onRewardedVideoAdClosed");
                    AppOpenManagerOnResume.isTimeForAppOpenAd = false;
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    RewardUser();
                    LogToConsole("onRewarded");
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    super.onRewardedAdFailedToShow(adError);
                    VideoFailedToShow();
                }
            };

            mRewardedVideoAd.show(activityInstance, adCallback);

        } else {

            // With no ad ready, the listener gets VideoNoFill at once, and no load is started from
            // here.
            if (videoHelperInterface != null) {
                videoHelperInterface.VideoNoFill();
            }
        }
    }

    public void PlayVideoAds(String aPlace, boolean aFromPromoPart) {
        videoAdsStartedFromVipScreen = false;
        ResetVideoRewardSwitches();
        fromPromoPart = aFromPromoPart;
        // Promo placements are shortened and tagged by QuickFixForVideoLocation; other placements
        // are used as given.
        firebase_log_video_Loaction = aFromPromoPart ? QuickFixForVideoLocation(aPlace) : aPlace;

        LogToConsole("Play video ads called");

        if (CheckVideoAds()) {
            LogToConsole("IronSource  available, trying to start it");

            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    VideoOpened();
                    LogToConsole("onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    VideoClosed();
                    LoadAdMobRewardedVideo();
                    LogToConsole("onRewardedVideoAdClosed");
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    RewardUser();
                    LogToConsole("onRewarded");
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                    VideoFailedToShow();
                }
            };

            mRewardedVideoAd.show(activityInstance, adCallback);

        } else {

            if (videoHelperInterface != null) {
                videoHelperInterface.VideoNoFill();
            }
        }
    }

    /**
     * Keeps at most the first 12 characters and adds "_ft": "wallpapers_category" becomes
     * "wallpapers_c_ft", while "home" becomes "home_ft".
     */
    private String QuickFixForVideoLocation(String aCurrentPlace) {
        String result = "";
        // A null place gives an empty string with no "_ft", so event names come out as "rw__start"
        // and "rw__done".
        if (aCurrentPlace == null) {
            return "";
        }

        if (aCurrentPlace.length() > 12) {
            result = aCurrentPlace.substring(0, 12);
        } else {
            result = aCurrentPlace;
        }


        return result + "_ft";

    }

    private void LogToConsole(String aString) {
    }
}
