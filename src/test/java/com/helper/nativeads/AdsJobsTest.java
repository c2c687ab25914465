/*
 * Starts the app with ads supplied by StubFill. It checks how MainActivity combines the
 * interstitial, list native, bottom native, set-as, video and app-open ads. StubFill.fill sets
 * what a loaded ad shows and close ends the ad on screen. reset runs before each test, together
 * with clearing the event list, and leaves later loads without fill. The helpers are pulled out of
 * the activity by reflection. Looper time moves only when idled, while the 30 s gap between
 * interstitials is measured against a wall-clock time stored in shared preferences. LoggedEvents
 * replaces FirebaseAnalytics.logEvent, so a click can be seen as an event name.
 */
package com.helper.nativeads;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.StubFill;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.helper.interstitial.InterstitialHelper;
import com.helper.interstitial.setasinterstitial.SetAs_A_B_TestInterstitial;
import com.helper.videoads.VideoAdsHelper;
import com.landetor.ringtones.custom.views.native_and_house.HoseAdCustomView;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.StartApp;
import com.landetor.template.fragments.RingtonesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads as MainActivity joins them, on the ad SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AdsJobsTest.LoggedEvents.class)
public class AdsJobsTest {
    /**
     * The click event name is built from this position, giving native_list_click_3.
     */
    private static final int AD_ROW = 3; // EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS[0]

    /** Firebase Analytics as the test reads it: the names of the logged events. */
    @Implements(FirebaseAnalytics.class)
    public static class LoggedEvents {
        static final List<String> names = new ArrayList<>();

        /**
         * Replaces the real logging; only the name is kept and the params are dropped.
         */
        @Implementation
        protected void logEvent(String name, Bundle params) {
            names.add(name);
        }
    }

    @Before
    public void noFill() {
        StubFill.reset();
        LoggedEvents.names.clear();
    }

    /**
     * Scrolling the ad row to the top lays it out, so findViewByPosition returns a view rather
     * than null.
     */
    private static View adRow(RingtonesFragment fragment) throws InterruptedException {
        RecyclerView list = fragment.getPopularRingtonesView().getRingtonesRecyclerView();
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(AD_ROW, 0);
        StartApp.settle();
        return list.getLayoutManager().findViewByPosition(AD_ROW).findViewById(R.id.native_ad_wrapper);
    }

    /**
     * Depth-first search for a TextView with exactly this text. Returns the first match, or null
     * when no view holds it.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void freeUserSeesEntryListBottomAndSetAsAds() throws Exception {
        // With fill set before start, the entry interstitial is shown at once; closing it must
        // clear the shown state.
        StubFill.fill("Ad headline", "Ad body", "Install");
        MainActivity activity = StartApp.start();
        InterstitialHelper interstitials = ReflectionHelpers.getField(activity, "interstitialHelper");
        assertTrue(interstitials.isInterstitialShown());
        StubFill.close();
        assertFalse(interstitials.isInterstitialShown());

        // After an action the next ad comes only 30 s after the last one (here the entry ad).
        interstitials.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_DOWNLOAD_CLICKED);
        // Only the 1 s debounce has passed, but under 30 s since the entry ad, so nothing is
        // shown.
        shadowOf(getMainLooper()).idle();
        assertFalse(interstitials.isInterstitialShown());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the 1 s debounce
        PreferenceManager.getDefaultSharedPreferences(activity).edit() // the wall clock 31 s on
                .putLong("KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD", System.currentTimeMillis() - 31000).commit();
        // The stored last-ad time is now 31 s back, so the same call shows an interstitial.
        interstitials.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_DOWNLOAD_CLICKED);
        shadowOf(getMainLooper()).idle();
        assertTrue(interstitials.isInterstitialShown());
        // Back closes the interstitial.
        activity.onBackPressed();
        assertFalse(interstitials.isInterstitialShown());

        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        View row = adRow(fragment);
        // The same fill must appear both in the list's ad row and in the bottom wrapper.
        assertNotNull(find(row, "Ad headline"));
        ViewGroup bottomWrapper = activity.findViewById(R.id.bottom_ad_wrapper);
        assertEquals(View.VISIBLE, bottomWrapper.getVisibility());
        assertNotNull(find(bottomWrapper, "Ad headline"));

        // Set-as ringtone on the single screen: the interstitial first, then, with none loaded, the bottom native.
        fragment.UseRingtone((RingtoneItem) AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(
                fragment.getExploreView().getDefaultCategory().getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE).get(0), false);
        // Opening the single ringtone screen hides the bottom wrapper.
        StartApp.settle();
        assertEquals(View.GONE, bottomWrapper.getVisibility());
        activity.ShowSetAsRingtoneAd();
        shadowOf(getMainLooper()).idle();
        assertTrue(interstitials.isInterstitialShown());
        // Reset comes before close, so the reload that follows the close finds no fill. The next
        // set-as call then falls back to the bottom native, hosted in the fragment's parent view.
        StubFill.reset();
        StubFill.close();
        StartApp.settle();
        activity.ShowSetAsRingtoneAd();
        View bottomNative = interstitials.getBottomScreenNative();
        assertEquals(fragment.GetParrentViewForNativeAd(), bottomNative.getParent());
        assertTrue(bottomNative.isShown());
        // Back hides the bottom native (INVISIBLE, not GONE) and shows the bottom wrapper again.
        activity.onBackPressed();
        StartApp.settle();
        assertEquals(View.INVISIBLE, bottomNative.getVisibility());
        assertEquals(View.VISIBLE, bottomWrapper.getVisibility());

        // A click on the list ad is logged; with no fill after it, the house ad takes the row.
        find(adRow(fragment), "Ad headline").performClick();
        // The logged name carries the row position.
        assertTrue(LoggedEvents.names.contains("native_list_click_" + AD_ROW));
        // Closes what the click opened. With fill reset earlier, the reloaded row gets no native
        // ad and shows the house view as its first child.
        StubFill.close();
        row = adRow(fragment);
        assertNull(find(row, "Ad headline"));
        assertTrue(((ViewGroup) row).getChildAt(0) instanceof HoseAdCustomView);
    }

    @Test
    public void buyerGetsNoAdLoads() throws Exception {
        // The purchase flag is committed before start, so no ad is loaded from the start on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("FULL_VERSION_BOUGHT", true).commit();
        StubFill.fill("Ad headline", "Ad body", "Install");
        MainActivity activity = StartApp.start();
        InterstitialHelper interstitials = ReflectionHelpers.getField(activity, "interstitialHelper");
        assertFalse(interstitials.isInterstitialShown());
        // The list ad row is GONE rather than empty.
        assertEquals(View.GONE, adRow(StartApp.ringtonesFragment(activity)).getVisibility());
        ViewGroup bottomWrapper = activity.findViewById(R.id.bottom_ad_wrapper);
        assertEquals(View.GONE, bottomWrapper.getVisibility());
        assertNull(find(bottomWrapper, "Ad headline"));
        assertFalse(interstitials.getBottomScreenNative().isNativeAdLoaded());
        VideoAdsHelper videos = ReflectionHelpers.getField(activity, "videoAdsHelper");
        // The video helper reports no video ads for a buyer.
        assertFalse(videos.CheckVideoAds());
        videos.PlayVideoAds("nature_sounds", false); // no video to play, and no crash
    }

    @Test
    public void adsWithoutABodyShowAndEveryImageUseCallIsAnswered() throws Exception {
        // A null body must not stop the ad from loading or showing.
        StubFill.fill("Ad headline", null, "Install");
        MainActivity activity = StartApp.start();
        StubFill.close(); // the entry interstitial
        NativeAdsManager natives = activity.getNativeAdsManager();
        // After the wallpaper-list load, the ringtone, category and wallpaper lists each hold a
        // loaded ad at their own positions (3, 2 and 4).
        natives.LoadNativeAdsForWallpaperLists();
        StartApp.settle();
        assertTrue(natives.isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, AD_ROW));
        assertTrue(natives.isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, 2));
        assertTrue(natives.isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, 4));
        assertNotNull(find(activity.findViewById(R.id.bottom_ad_wrapper), "Ad headline"));

        // A wallpaper action waits for its ad: it is answered when no ad comes, also within a second of the last call.
        InterstitialHelper interstitials = ReflectionHelpers.getField(activity, "interstitialHelper");
        // An array, so the anonymous class can increment the count.
        int[] answered = {0};
        interstitials.setInteratitialHelperInterface(new InterstitialHelper.InteratitialHelperInterface() {
            public void InterstitialClosed() {}
            public void OnNativeOpened() {}
            public void BottomNativeClosed() {}
            public void ImageUseInterstitialFinished() { answered[0]++; }
        });
        // With no interstitial loaded, the set and save calls are each answered, even though the
        // second comes within a second of the first.
        interstitials.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SET);
        interstitials.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SAVE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With showing blocked after a video, the share call is answered at once, without idling;
        // three answers in all.
        interstitials.setBlockShowingInterstitialAfterVideo(true);
        interstitials.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SHARE);
        assertEquals(3, answered[0]);

        // The set-as interstitial opens and closes with no listener set, and loads its next ad.
        SetAs_A_B_TestInterstitial setAs = new SetAs_A_B_TestInterstitial(activity);
        // Idling lets the constructor's load complete.
        shadowOf(getMainLooper()).idle();
        // While this interstitial is open, the app-open flag is false; closing it sets the flag
        // back and loads the next ad.
        setAs.ShowInterstitialIfLoaded(activity);
        shadowOf(getMainLooper()).idle();
        assertFalse(AppOpenManagerOnResume.isTimeForAppOpenAd);
        StubFill.close();
        shadowOf(getMainLooper()).idle();
        assertTrue(AppOpenManagerOnResume.isTimeForAppOpenAd);
        assertTrue(setAs.isIntersttialLoaded());
    }

    /** The user leaves the app for the home screen and comes back to it. */
    private static void leaveAndComeBack() {
        // Pause and stop, then restart and resume, as when leaving for the home screen and
        // returning; idling runs the resume work.
        StartApp.controller.pause().stop();
        StartApp.controller.restart().resume();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void appOpenAdOnReturnButNotAfterOwnAdsNorForABuyerWhoGetsNoSetAsAd() throws Exception {
        StubFill.fill("Ad headline", "Ad body", "Install");
        MainActivity activity = StartApp.start();
        InterstitialHelper interstitials = ReflectionHelpers.getField(activity, "interstitialHelper");
        StubFill.close(); // the entry interstitial
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String lastAdTime = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";

        AppOpenManagerOnResume.isTimeForAppOpenAd = false; // as while the app's own ads are open
        // The last-ad time is removed, so its return shows whether an app-open ad was shown.
        prefs.edit().remove(lastAdTime).commit();
        leaveAndComeBack();
        // With the flag false no app-open ad appears: no time is stored and the ad stays ready.
        assertFalse(prefs.contains(lastAdTime));
        assertTrue(AppClass.getAppOpenManager().IsAdReady());

        // With the flag true the return shows the app-open ad: the time is stored and the ready ad
        // is used up.
        AppOpenManagerOnResume.isTimeForAppOpenAd = true;
        leaveAndComeBack();
        assertTrue(prefs.contains(lastAdTime));
        assertFalse(AppClass.getAppOpenManager().IsAdReady());
        StubFill.close();
        shadowOf(getMainLooper()).idle();
        assertTrue("the next one loads", AppClass.getAppOpenManager().IsAdReady());
        StartApp.controller.recreate(); // a configuration change is no return to the app
        assertTrue(AppClass.getAppOpenManager().IsAdReady());
        // Recreation builds a new activity, so the activity and its helper are read again.
        activity = StartApp.controller.get();
        interstitials = ReflectionHelpers.getField(activity, "interstitialHelper");

        // The set-as interstitial spent and none loaded after it, the bottom native is the set-as ad left.
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        fragment.UseRingtone((RingtoneItem) AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(
                fragment.getExploreView().getDefaultCategory().getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE).get(0), false);
        StartApp.settle();
        activity.ShowSetAsRingtoneAd();
        shadowOf(getMainLooper()).idle();
        assertTrue(interstitials.isInterstitialShown());
        // Closing and then resetting before the reload is answered leaves no set-as interstitial
        // loaded.
        StubFill.close();
        StubFill.reset(); // before the reload is answered
        StartApp.settle();

        // Now a buyer, with the time cleared; the return must show no app-open ad.
        prefs.edit().putBoolean("FULL_VERSION_BOUGHT", true).remove(lastAdTime).commit();
        leaveAndComeBack();
        assertFalse(prefs.contains(lastAdTime));
        // The bottom native loaded earlier is still loaded, yet for a buyer the set-as call shows
        // neither an interstitial nor the bottom native.
        assertTrue(interstitials.getBottomScreenNative().isNativeAdLoaded());
        activity.ShowSetAsRingtoneAd();
        shadowOf(getMainLooper()).idle();
        assertFalse(interstitials.isInterstitialShown());
        assertFalse(interstitials.getBottomScreenNative().isShown());
    }
}
