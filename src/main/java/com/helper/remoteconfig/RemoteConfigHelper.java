/*
 * Wraps Firebase Remote Config: the constructor sets a one-hour minimum fetch interval and local
 * defaults for every flag key. onResume then starts a fetch-and-activate cycle that refreshes the
 * cached ad-format choices and finally invokes the optional FetchFinishedCallback. Most flag
 * getters are static and read the shared FirebaseRemoteConfig instance directly. Those flags
 * therefore reflect whatever values are active at call time, including the defaults before any
 * fetch. The two ad-type fields change only inside the fetch cycle, so before the first completed
 * cycle they keep their initial INTERSTITIAL values.
 */
package com.helper.remoteconfig;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigHelper {
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static final String rate_five_stars_with_subtitle = "rate_five_stars_with_subtitle";
    private static final String interstitial_first_on_entry = "interstitial_first_on_entry";
    private static final String interstitial_first_sat_as = "interstitial_first_sat_as";
    private static final String ads_format_onStart = "ads_format_onStart";
    private static final String ads_show_onResume = "ads_show_onResume";
    private static final String app_start_with_most_popular = "app_start_with_most_popular";
    private static final String app_start_with_rt_of_the_day = "app_start_with_rt_of_the_day";
    private static final String tier_1_countries = "tier_1_countries";
    private static final String tier_2_countries = "tier_2_countries";
    private static final String tier_3_countries = "tier_3_countries";
    private static final String time_for_sending_total_ltv_event_double = "time_for_sending_total_ltv_event_double";
    private static final String max_time_for_sending_ltv_event_double = "max_time_for_sending_ltv_event_double";
    private static final String show_consent_screen_onStart = "show_consent_screen_onStart";
    /**
     * Guards against overlapping fetches; it is cleared on both the success and failure paths, so
     * a later onResume can start a new cycle.
     */
    boolean taskStarted = false;
    private NATIVE_DESIGN_TYPE activeNativeSubType = NATIVE_DESIGN_TYPE.NEW_DESIGN_COLORED_BTN;
    private TYPE_OF_AD_ON_ENTRY typeOfAdOnEntry = TYPE_OF_AD_ON_ENTRY.INTERSTITIAL;
    /**
     * Static, so the static getter and isInterstitialFirstOnSatAs see the value set by whichever
     * instance last completed a fetch.
     */
    private static TYPE_OF_AD_ON_SAT_AS typeOfAdOnSatAs = TYPE_OF_AD_ON_SAT_AS.INTERSTITIAL;
    public FetchFinishedCallback fetchFinishedCallback;
    Activity activityInstance;

    public RemoteConfigHelper(Activity activityInstance) {
        this.activityInstance = activityInstance;
        InitializeRemoteConfig();
    }

    private void InitializeRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With a 3600-second minimum interval, fetch calls within an hour of the last fetch are
        // served from the cached values instead of the backend.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        Map<String, Object> defaultConfig = new HashMap<>();
        defaultConfig.put(rate_five_stars_with_subtitle, false);
        defaultConfig.put(interstitial_first_on_entry, false);
        defaultConfig.put(interstitial_first_sat_as, false);
        // Default format 2 maps to NATIVE_FULLSCREEN in setTypeOfAdOnStart until a fetched value
        // is activated.
        defaultConfig.put(ads_format_onStart, 2);
        defaultConfig.put(ads_show_onResume, true);
        defaultConfig.put(app_start_with_most_popular, true);
        defaultConfig.put(app_start_with_rt_of_the_day, true);
        defaultConfig.put(show_consent_screen_onStart, false);
        defaultConfig.put(tier_1_countries, false);
        defaultConfig.put(tier_2_countries, false);
        defaultConfig.put(tier_3_countries, false);
        defaultConfig.put(time_for_sending_total_ltv_event_double, 0.166);
        // Stored as an Integer, but it is read back through getDouble, so the caller sees 24.0.
        defaultConfig.put(max_time_for_sending_ltv_event_double, 24);
        mFirebaseRemoteConfig.setDefaultsAsync(defaultConfig);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                    }
                });
    }

    public void setFetchFinishedCallback(FetchFinishedCallback fetchFinishedCallback) {
        this.fetchFinishedCallback = fetchFinishedCallback;
    }

    private void StartFRCFetchTask() {
        if (taskStarted) {
            LogToConsole("task allready started");
            return;
        }
        taskStarted = true;
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // The activation listener runs whether or not activation succeeds, so the ad
                    // types are recomputed from whatever values are active and the callback still
                    // fires.
                    mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            setTypeOfAdOnStart();
                            setTypeOfAdOnSatAs();
                            taskStarted = false;
                            // After a successful fetch the callback waits for the activation, so
                            // the caller reads the new values.
                            if (fetchFinishedCallback != null) {
                                fetchFinishedCallback.FetchFinished();
                            }
                        }
                    });
                } else {
                    // On fetch failure the ad types are not recomputed, but the callback is still
                    // invoked so the caller is not left waiting.
                    taskStarted = false;
                    if (fetchFinishedCallback != null) {
                        fetchFinishedCallback.FetchFinished();
                    }
                }
            }
        });
    }

    public NATIVE_DESIGN_TYPE getActiveNativeSubType() {
        return activeNativeSubType;
    }

    public void setTypeOfAdOnStart() {
        // The long value is narrowed to int before the switch; any value other than 1, 2 or 3
        // falls back to INTERSTITIAL.
        int configRet = (int) FirebaseRemoteConfig.getInstance().getLong(ads_format_onStart);
        switch (configRet) {
            case 1:
                typeOfAdOnEntry = TYPE_OF_AD_ON_ENTRY.INTERSTITIAL;
                break;
            case 2:
                typeOfAdOnEntry = TYPE_OF_AD_ON_ENTRY.NATIVE_FULLSCREEN;
                break;
            case 3:
                typeOfAdOnEntry = TYPE_OF_AD_ON_ENTRY.APP_OPEN_AD;
                break;
            default:
                typeOfAdOnEntry = TYPE_OF_AD_ON_ENTRY.INTERSTITIAL;
                break;
        }
    }

    public TYPE_OF_AD_ON_ENTRY getTypeOfAdOnEntry() {
        return typeOfAdOnEntry;
    }

    public static TYPE_OF_AD_ON_SAT_AS getTypeOfAdOnSatAs() {
        return typeOfAdOnSatAs;
    }

    /**
     * Reads the same ads_format_onStart key as setTypeOfAdOnStart; value 3, or any unmatched
     * value, yields INTERSTITIAL here because this enum has no app-open entry.
     */
    public void setTypeOfAdOnSatAs() {
        int configRet = (int) FirebaseRemoteConfig.getInstance().getLong(ads_format_onStart);
        switch (configRet) {
            case 1:
                typeOfAdOnSatAs = TYPE_OF_AD_ON_SAT_AS.INTERSTITIAL;
                break;
            case 2:
                typeOfAdOnSatAs = TYPE_OF_AD_ON_SAT_AS.NATIVE_FULLSCREEN;
                break;
            default:
                typeOfAdOnSatAs = TYPE_OF_AD_ON_SAT_AS.INTERSTITIAL;
                break;
        }
    }

    public void onResume() {
        StartFRCFetchTask();
    }

    public boolean isUserInGroupFiveStarsWithSubtitle() {
        return mFirebaseRemoteConfig.getBoolean(rate_five_stars_with_subtitle);
    }

    /**
     * This key has no local default, so when no fetched value exists, getLong gives 0 and the
     * comparison with 112 is false.
     */
    public boolean isForceUpdateRequired() {
        return 112L < mFirebaseRemoteConfig.getLong("ver_code_for_force_update");
    }

    public static boolean isInterstitialFirstOnEntry() {
        return FirebaseRemoteConfig.getInstance().getBoolean(interstitial_first_on_entry);
    }

    public static boolean isInterstitialFirstOnSatAs() {
        // Depends only on the cached static type: it is false only for NATIVE_FULLSCREEN, so the
        // initial INTERSTITIAL value makes it true before any fetch completes.
        switch (getTypeOfAdOnSatAs()) {
            case NATIVE_FULLSCREEN:
                return false;
            default:
                return true;
        }
    }

    public static boolean isMostPopularScreenVisible() {
        // Always visible, not driven by remote config
        return true;
    }

    public static boolean isMostPopularScreenOnStart() {
        return FirebaseRemoteConfig.getInstance().getBoolean(app_start_with_most_popular);
    }

    public static boolean isShowingAdOnResumeAllowed() {
        return FirebaseRemoteConfig.getInstance().getBoolean(ads_show_onResume);
    }

    public static boolean hasRingtoneOfTheDaySection() {
        return FirebaseRemoteConfig.getInstance().getBoolean(app_start_with_rt_of_the_day);
    }

    public static boolean showConsentScreenOnStart() {
        return FirebaseRemoteConfig.getInstance().getBoolean(show_consent_screen_onStart);
    }

    public static boolean IsTier1Country() {
        return FirebaseRemoteConfig.getInstance().getBoolean(tier_1_countries);
    }

    public static boolean IsTier2Country() {
        return FirebaseRemoteConfig.getInstance().getBoolean(tier_2_countries);
    }

    public static boolean IsTier3Country() {
        return FirebaseRemoteConfig.getInstance().getBoolean(tier_3_countries);
    }


    public static long ReturnTimeForSendingTotalLTVInMillis() {
        // Converts hours to milliseconds: the default 0.166 hours gives 0.166 × 1000 × 3600 =
        // 597600 ms, with any fractional millisecond truncated by the cast.
        return (long) (FirebaseRemoteConfig.getInstance().getDouble(time_for_sending_total_ltv_event_double) * 1000 * 3600);
    }


    public static long ReturnMaxTimeForSendingTotalLTVInMillis() {
        // With the default of 24 hours this gives 24 × 1000 × 3600 = 86400000 ms.
        return (long) (FirebaseRemoteConfig.getInstance().getDouble(max_time_for_sending_ltv_event_double) * 1000l * 3600l);
    }


    private void LogToConsole(String message) {
    }


    /**
     * Each constant carries an int code exposed by getValue; the codes are not consecutive, since
     * 1 is skipped.
     */
    public enum NATIVE_DESIGN_TYPE {
        OLD_DESIGN(0),
        NEW_DESIGN_GRAY_BTN(2),
        NEW_DESIGN_COLORED_BTN(3);

        private final int value;

        NATIVE_DESIGN_TYPE(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    public enum TYPE_OF_AD_ON_SAT_AS {
        INTERSTITIAL(1),
        NATIVE_FULLSCREEN(2);

        private final int value;

        TYPE_OF_AD_ON_SAT_AS(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    public enum TYPE_OF_AD_ON_ENTRY {
        INTERSTITIAL(1),
        NATIVE_FULLSCREEN(2),
        APP_OPEN_AD(3);

        private final int value;

        TYPE_OF_AD_ON_ENTRY(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    public interface FetchFinishedCallback {
        void FetchFinished();
    }
}
