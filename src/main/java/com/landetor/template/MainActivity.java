/*
 * Runs the app's single screen: a two-page pager for ringtones and wallpapers, whose fragments
 * only come into being when the loader asks for the first screen, with header, tabs, footers,
 * search, overlays and ad slots that follow the selected page and the mode each fragment reports
 * through SetHeaderMode and SetHeaderModeWallpapers. Views and fragments call in through the
 * static mainActivityInstance; the activity passes those calls on to its helpers and sends the
 * helpers' callbacks back to whichever fragment exists, checking for null since a page may not be
 * built yet. Start order matters: views, then helpers, then the loader, which builds the pager,
 * and TurnOffAdditionalLoader, which activates the first mode.
 */
package com.landetor.template;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.helper.custom.downloadmanager.CustomDownloadManager;
import com.helper.interstitial.InterstitialHelper;
import com.helper.json.ringtones_parsers.categories.GetCategoriesTask;
import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.helper.nativeads.BottomFixedAd.BottomAdManager;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.landetor.ringtones.custom.views.native_and_house.bottomscreen.BottomScreenNative;
import com.helper.rate.RateHelper;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.userpermissions.UserPermisionsHelper;
import com.helper.utils.Utils;
import com.helper.videoads.VideoAdsHelper;
import com.helper.inapps.InappHelper;
import com.entry.EntryData;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.custom.views.dialogs.DialogDeleteCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogErrorPlayingStreamingRingtone;
import com.landetor.ringtones.custom.views.dialogs.DialogInappSuccessBought;
import com.landetor.ringtones.custom.views.dialogs.DialogNoInternet;
import com.landetor.ringtones.custom.views.dialogs.DialogNoInternetForStreamingRingtone;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.ringtones.custom.views.footerview.FooterView;
import com.landetor.ringtones.custom.views.headerview.subheaders.volume.VolumeBar;
import com.landetor.ringtones.custom.views.helper.promocategories.PromoUnlockView;
import com.landetor.ringtones.custom.views.inapp.InappView;
import com.landetor.ringtones.custom.views.loader.LoaderView;
import com.landetor.ringtones.custom.views.settings.SettingsView;
import com.landetor.ringtones.custom.views.tabs.TabsView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.ringtones.models.SearchedRingtoneItem;
import com.landetor.template.fragments.RingtonesFragment;
import com.landetor.template.fragments.WallpapersFragment;
import com.landetor.wallpapers.custom.views.footerview.FooterViewWallpapers;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The one activity: a pager of the ringtones and wallpapers pages under a header and two tabs,
 * with the footers, the settings, loader and in-app overlays, the bottom ad wrapper and the native
 * full-screen interstitial. It owns the player and the ad, download and rate helpers, and is the
 * target of the views' callbacks through mainActivityInstance.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set before setContentView and cleared in onDestroy only while it still points to this
     * instance, so an older activity's destroy cannot wipe a newer one's value.
     */
    public static MainActivity mainActivityInstance;
    /**
     * Static so the static isExoPlayerPlaying can read it; each onCreate makes a new player.
     */
    public static MediaPlayerClass mediaPlayerState;
    public static String currentLocale_two_letter;
    /**
     * ActResumed and isResumed are set and cleared together in onResume and onPause;
     * TurnOffAdditionalLoader reads ActResumed.
     */
    public static boolean ActResumed = false;
    public static boolean isResumed = false;

    public SettingsView settingsView;
    public RingtoneItem lastUsedRingtoneItem;
    public RingtoneItem lastSearchedRingtoneItem;
    public WallpaperRecyclerModel lastUsedWallpaperItem;
    public WallpaperRecyclerModel lastSearchedWallpaperItem;

    /**
     * Page indices, matching the order in which getItem creates the fragments.
     */
    private static final int RINGTONES_PAGE = 0;
    private static final int WALLPAPERS_PAGE = 1;
    private static final String WALLPAPERS_SECTION_OPENED_PREFS_KEY = "wallpapers_section_opened";
    /**
     * Appended to EntryData.ContentHost() to form the address the categories task fetches.
     */
    private static final String CATEGORIES_JSON_PATH = "/download/notsnd/jsons/categories.json";
    private static final String USER_FEEDBACK_DATABASE_PATH = "feedback";
    private static final String PRIVACY_POLICY_URL = "https://privacy.example/privacy-policy-for-free-apps/";
    /**
     * Terms are trimmed first; "a" only hides the results, while "ab" runs a search.
     */
    private static final int MIN_SEARCH_TERM_LENGTH = 2;

    private RemoteConfigHelper remoteConfigHelper;
    private final RateHelper rateHelper = new RateHelper();
    // Set when the rate flow shows a dialog on back, so it is offered once and the next back leaves.
    private boolean rateDialogShownOnBack = false;
    private NativeAdsManager nativeAdsManager;
    private HouseAdsManager houseAdsManager;
    private BottomAdManager bottomAdManager;
    private InterstitialHelper interstitialHelper;
    private SetAsRingtoneHelper setAsRingtoneHelper;
    private VideoAdsHelper videoAdsHelper;
    private InappHelper inappHelper;
    private CustomDownloadManager customDownloadManager;
    private PromoUnlockView promoUnlockView;

    private RingtonesFragment ringtonesFragment;
    private WallpapersFragment wallpapersFragment;
    private ViewPager viewPager;
    private TabsView ringtonesTab;
    private TabsView wallpapersTab;
    private FooterView footerView;
    private FooterViewWallpapers footerViewWallpapers;
    private LoaderView loaderView;
    private InappView inappView;
    private ViewGroup bottomAdWrapper;
    private View headerBackBtn;
    private TextView headerTitle;
    private View headerSettingsBtn;
    private EditText headerSearchField;
    private VolumeBar volumeBar;
    private ListView searchResultsList;
    /**
     * Row positions of the result list equal indexes here, as the names are built in this list's
     * order; final, so the click listener reads the current results.
     */
    private final ArrayList<SearchedRingtoneItem> searchResults = new ArrayList<>();

    /**
     * False while a mode switch animates; dispatchTouchEvent reads it.
     */
    private boolean userInteractionEnabled = true;
    /**
     * Updated by the pager listener; any value but idle (dragging or settling) makes
     * blockOnViewPagerScrollActive true.
     */
    private int pagerScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Last modes the fragments reported, starting from POPULAR_MODE; ApplyHeader and PageSelected
     * read these rather than the fragments, so the header works before the fragments exist.
     */
    private RingtonesFragment.ACTIVE_MODE_ENUM ringtonesHeaderMode = RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE;
    private WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM wallpapersHeaderMode = WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    /**
     * Set once, in TurnOffAdditionalLoader, when the first mode is activated; the category from a
     * notification waits for it.
     */
    private boolean firstScreenUp = false;
    /**
     * Makes the first-visit work for the wallpapers page run once per activity.
     */
    private boolean wallpapersPageShown = false;
    /**
     * Pairs registration with unregistration, so the check-mark receiver is never registered twice
     * or removed when it is absent.
     */
    private boolean checkMarkReceiverRegistered = false;
    /**
     * The category whose rewarded video is playing; RewardUser unlocks it and clears this.
     */
    private CategoryModel categoryWaitingForVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views built by setContentView already call back through the instance (FooterView).
        mainActivityInstance = this;
        // Read once per activity creation; the localized names in this class use it.
        currentLocale_two_letter = Utils.GetTwoLetterCurrentLocale(this);
        // The player and its callbacks exist before any view or fragment can ask for playback.
        mediaPlayerState = new MediaPlayerClass(this);
        mediaPlayerState.setMediaPlayerClassInterface(mediaPlayerClassInterface);

        remoteConfigHelper = new RemoteConfigHelper(this);
        Utils.ReplacePositionForAdAboveMostPopularCategory();
        nativeAdsManager = new NativeAdsManager(this, false);
        nativeAdsManager.setNativeAdsManagerInterface(nativeAdsManagerInterface);
        houseAdsManager = new HouseAdsManager(this);
        houseAdsManager.setHouseAdsManagerInterface(new HouseAdsManager.HouseAdsManagerInterface() {
            @Override
            public void loadedStateChanged() {
                // A house ad's state changed: each page that exists refreshes its list if needed.
                if (ringtonesFragment != null) ringtonesFragment.NotifyDataSetChangedIfNededOnHouseAdClicked();
                if (wallpapersFragment != null) wallpapersFragment.NotifyDataSetChangedIfNededOnHouseAdClicked();
            }
        });
        promoUnlockView = new PromoUnlockView(this);

        // InitializeViews must follow setContentView, as every lookup in it needs the inflated
        // layout.
        setContentView(R.layout.activity_main);
        InitializeViews();

        // Created after the views but before ShowLoader, because the loader's callbacks use
        // interstitialHelper.
        interstitialHelper = new InterstitialHelper(this);
        interstitialHelper.setInteratitialHelperInterface(interatitialHelperInterface);
        setAsRingtoneHelper = new SetAsRingtoneHelper(this);
        videoAdsHelper = new VideoAdsHelper(this, false);
        videoAdsHelper.setVideoHelperInterface(videoHelperInterface);
        inappHelper = new InappHelper(this);
        customDownloadManager = new CustomDownloadManager(this);
        // Only the ringtone page shows category downloads, so progress goes to it alone, as
        // DOWNLOAD_PROGRESS_CHANGED.
        customDownloadManager.setCustomDownloadManagerInterface(new CustomDownloadManager.CustomDownloadManagerInterface() {
            @Override
            public void ProgressChanged(long DMID, String downloadLink, double progress) {
                if (ringtonesFragment != null)
                    ringtonesFragment.DownloadProgressChanged(downloadLink, progress, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_PROGRESS_CHANGED);
            }
        });

        // ShowLoader builds the first screen through InitializeFirstScreen, that is the pager.
        loaderView.ShowLoader();
        nativeAdsManager.LoadNativeAds();
        // Registered here and removed in onDestroy, so download and unlock broadcasts also arrive
        // while the activity is paused.
        RegisterReceivers();

        new GetWallpapersJsonsTask(this).StartwallapersTaskIfNeded();
        // Fetches the categories JSON from the content host.
        new GetCategoriesTask(this, EntryData.ContentHost() + CATEGORIES_JSON_PATH).execute();
        RateHelper.StoreEntryNumber(this);
        // The interface is set here, before any back press can fire the rate flow.
        rateHelper.setRateHelperInterface(rateHelperInterface);
        Utils.SetFirstEntryInApp();
        Utils.ScheduleTwentyFourHourNotif();
        Utils.ScheduleFridayNotif(this);
        Utils.SchedulePremiumCategoryNotifIfNedded(this);
        if (Utils.isTimeForSchedulingFirebaseLTVEvent())
            Utils.ScheduleSendingFirebaseLTVEvent(this);
        // Only a fresh launch reads the notification extras: a recreated activity, or one reopened
        // from recents, would otherwise replay the old intent and offer the category again.
        if (savedInstanceState == null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)
            TakePremiumCategoryFromNotif(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see this intent, not the first one.
        setIntent(intent);
        TakePremiumCategoryFromNotif(intent);
    }

    /**
     * A tap on the premium category notification: its category waits under
     * PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY for the first screen.
     */
    private void TakePremiumCategoryFromNotif(Intent intent) {
        // Only when the extra is the string "true"; the stored ID is -1 when the intent has no
        // premium_category_ID.
        if (intent != null && "true".equals(intent.getStringExtra("premium_category_notif")))
            AppClass.getSharedPreferences().edit().putInt(Utils.PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY, intent.getIntExtra("premium_category_ID", -1)).apply();
        // Runs with or without a new extra, so a category stored earlier and still waiting gets
        // another try.
        ShowPremiumCategoryFromNotifIfNeeded();
    }

    /** Once the first screen is up, the waiting category is offered as the promo pager's tap offers it. */
    private void ShowPremiumCategoryFromNotifIfNeeded() {
        // Needs the first screen up and the loader gone; TurnOffAdditionalLoader and LoaderClosed
        // both call this again, so whichever of them comes last makes the offer.
        if (!firstScreenUp || loaderView.isVisible() || !AppClass.getSharedPreferences().contains(Utils.PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY))
            return;
        int categoryID = AppClass.getSharedPreferences().getInt(Utils.PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY, -1);
        // Removed before the lookup, so each stored ID is offered at most once, even when no
        // category matches or it is already unlocked.
        AppClass.getSharedPreferences().edit().remove(Utils.PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY).apply();
        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(this);
        CategoryModel categoryModel = categories == null ? null : categories.get(categoryID);
        if (categoryModel == null || categoryModel.isPremiumCategoryUnlocked())
            return;
        // Full-app buyers get the category at once; otherwise an in-app category opens the in-app
        // screen and any other opens the premium video dialog.
        if (Utils.IsFullAppBought(this))
            RewordUser(categoryModel);
        else if (categoryModel.isCategoryForInapp(this))
            ShowInappCustomScreen();
        else
            ForceShowPremiumCategoryWatchVideo(categoryModel, true);
    }

    private void InitializeViews() {
        settingsView = findViewById(R.id.settings_view);
        settingsView.setSettingsViewInterface(settingsViewInterface);
        footerView = findViewById(R.id.footer_view);
        footerView.setFooterViewInterface(footerViewInterface);
        footerViewWallpapers = findViewById(R.id.footer_view_wallpapers);
        footerViewWallpapers.setFooterViewInterface(footerViewWallpapersInterface);
        inappView = findViewById(R.id.inapp_view);
        inappView.setInappViewInterface(new InappView.InappViewInterface() {
            @Override
            public void CloseClicked() {
                // Close only hides the overlay, as back does.
                inappView.setVisibility(View.GONE);
            }

            @Override
            public void BuyClicked() {
                inappHelper.Buy();
            }
        });
        loaderView = findViewById(R.id.loader_view);
        loaderView.setLoaderInterface(loaderInterface);

        bottomAdWrapper = findViewById(R.id.bottom_ad_wrapper);
        // Tied to the wrapper just found; InappBought destroys it and hides the wrapper.
        bottomAdManager = new BottomAdManager(this, bottomAdWrapper, false);
        bottomAdManager.InitialyLoadAds();

        headerBackBtn = findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed, so the header button follows the same priority order as
                // the system back key.
                onBackPressed();
            }
        });
        headerTitle = findViewById(R.id.header_title);
        headerSettingsBtn = findViewById(R.id.header_settings_btn);
        headerSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open search is closed before the page in view handles settings.
                HideSearchResults();
                if (viewPager.getCurrentItem() == RINGTONES_PAGE) {
                    if (ringtonesFragment != null) ringtonesFragment.SettingsClicked();
                } else if (wallpapersFragment != null)
                    wallpapersFragment.SettingsClicked();
            }
        });
        volumeBar = findViewById(R.id.header_volume_bar);
        headerSearchField = findViewById(R.id.header_search_field);
        headerSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, also on the clear done by HideSearchResults, where the empty
                // term just hides the list.
                SearchRingtones(s.toString().trim());
            }
        });
        searchResultsList = findViewById(R.id.search_results_list);
        searchResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes searchResults directly, as the adapter rows were built from
                // it in order.
                SearchResultClicked(searchResults.get(position));
            }
        });

        ringtonesTab = findViewById(R.id.tab_ringtones);
        ringtonesTab.SetTabLabel(getString(R.string.main_tab_ringtones));
        ringtonesTab.SetTabIcon(android.R.drawable.ic_media_play);
        wallpapersTab = findViewById(R.id.tab_wallpapers);
        wallpapersTab.SetTabLabel(getString(R.string.main_tab_wallpapers));
        wallpapersTab.SetTabIcon(android.R.drawable.ic_menu_gallery);
        // Tab clicks only move the pager; the page listener then runs PageSelected.
        ringtonesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(RINGTONES_PAGE);
            }
        });
        wallpapersTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(WALLPAPERS_PAGE);
            }
        });

        viewPager = findViewById(R.id.main_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                PageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pagerScrollState = state;
            }
        });
        // Called directly, as the listener reports only later changes; it sets footers, tabs and
        // header for page 0 before the pager has an adapter.
        PageSelected(RINGTONES_PAGE);
    }

    /**
     * Both fragments stay alive in the pager, so the footer, tab, header and bottom-ad state follow
     * the selected page.
     */
    private void PageSelected(int position) {
        boolean ringtonesPage = position == RINGTONES_PAGE;
        footerView.setVisibility(ringtonesPage ? View.VISIBLE : View.GONE);
        footerViewWallpapers.setVisibility(ringtonesPage ? View.GONE : View.VISIBLE);
        // The unselected tab is dimmed to half alpha.
        ringtonesTab.setAlpha(ringtonesPage ? 1f : 0.5f);
        wallpapersTab.setAlpha(ringtonesPage ? 0.5f : 1f);
        // Results from one page's search are not left over the other page.
        HideSearchResults();
        ApplyHeader();
        ApplyBottomAdWrapperVisibility();
        // The settings screen is shared; it shows only over a page that is in its settings mode.
        settingsView.setVisibility(ringtonesPage ? (ringtonesHeaderMode == RingtonesFragment.ACTIVE_MODE_ENUM.SETTINGS_MODE ? View.VISIBLE : View.INVISIBLE)
                : (wallpapersHeaderMode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SETTINGS_MODE ? View.VISIBLE : View.INVISIBLE));
        // First selection of the wallpapers page: it is marked in preferences and its list ads are
        // requested, once per activity.
        if (!ringtonesPage && !wallpapersPageShown) {
            wallpapersPageShown = true;
            AppClass.getSharedPreferences().edit().putBoolean(WALLPAPERS_SECTION_OPENED_PREFS_KEY, true).apply();
            nativeAdsManager.LoadNativeAdsForWallpaperLists();
        }
    }

    /**
     * Two fixed pages; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page's fragment
     * is resumed.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager holds no fragment for the position; each call makes a
            // new one.
            return position == RINGTONES_PAGE ? new RingtonesFragment() : new WallpapersFragment();
        }

        /**
         * Also reached for fragments the manager restored, so the fields always hold the live
         * pages; this runs before their views are built.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The casts hold because position 0 is the ringtone page and 1 the wallpapers page, as
            // getItem builds them.
            if (position == RINGTONES_PAGE)
                ringtonesFragment = (RingtonesFragment) fragment;
            else
                wallpapersFragment = (WallpapersFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /* ---------------- LOADER ---------------- */

    private final LoaderView.loaderInterface loaderInterface = new LoaderView.loaderInterface() {
        // Setting the adapter here rather than in onCreate delays both fragments until the loader
        // asks for the first screen.
        @Override
        public void InitializeFirstScreen() {
            // Each fragment runs its own InitializeFirstScreen once its view exists.
            viewPager.setAdapter(new MainPagerAdapter());
        }

        @Override
        public void ContinueButtonClicked() {
            loaderView.CloseLoader(true);
        }

        @Override
        public void LoaderClosed() {
            // The entry interstitial is asked for only once the loader is gone; the waiting
            // notification category follows.
            interstitialHelper.CallInterstitial(MainActivity.this, InterstitialHelper.INTERSTITIAL_ON_ENTRY);
            ShowPremiumCategoryFromNotifIfNeeded();
        }

        @Override
        public void LoadInterstitials() {
            interstitialHelper.LoadAllInterstititalsOnStart();
        }
    };

    /**
     * ExploreView calls this once its background parse has set the default category. The ringtone
     * fragment's first ActivateMode ran before that, failed on the missing category and left touch
     * off, so the start screen is activated again here; InitializeFirstScreen is not repeated, as
     * the parse it starts is not idempotent.
     */
    public void TurnOffAdditionalLoader() {
        Utils.AnulateGategoriesFinalHasMap();
        customDownloadManager.CancelAllDownloadsThatAreNotFoundInLastJsonVersion(this);
        // Runs once: firstScreenUp guards it, and a call before the pager built the ringtone
        // fragment changes nothing and leaves the flag false for a later call.
        if (!firstScreenUp && ringtonesFragment != null) {
            firstScreenUp = true;
            // Remote config picks popular or explore as the start screen.
            if (RemoteConfigHelper.isMostPopularScreenOnStart())
                ringtonesFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, false, false);
            else
                ringtonesFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, false, false);
        }
        // When the activity is already resumed, registration happens now, as onResume ran before
        // the fragment view existed.
        if (ActResumed)
            RegisterCheckMarkReceiver();
        if (promoUnlockView != null)
            promoUnlockView.RefreshListOfCategories();
        // RefreshListOfCategories destroys the view when fewer than two promo categories remain.
        if (promoUnlockView != null)
            promoUnlockView.RefreshRingtoneOfTheDay();
        // firstScreenUp may have just turned true, so the waiting notification category is tried
        // again.
        ShowPremiumCategoryFromNotifIfNeeded();
    }

    public void SetFooterExploreView() {
        footerView.SetupExploreNotifVisibility();
    }

    /* ---------------- HEADER, FOOTERS, PAGER ---------------- */

    public void SetHeaderMode(RingtonesFragment.ACTIVE_MODE_ENUM mode, boolean animated) {
        // Stored even while the wallpapers page shows, so PageSelected applies it on return.
        ringtonesHeaderMode = mode;
        if (viewPager.getCurrentItem() == RINGTONES_PAGE)
            ApplyHeader();
    }

    public void SetHeaderModeWallpapers(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM mode, boolean animated) {
        // As SetHeaderMode, for the wallpapers page.
        wallpapersHeaderMode = mode;
        if (viewPager.getCurrentItem() == WALLPAPERS_PAGE)
            ApplyHeader();
    }

    /**
     * Back shows off the root screens, settings hides the settings button, the search field and
     * the volume bar belong to the ringtone lists and the title names the open category.
     */
    private void ApplyHeader() {
        boolean backVisible;
        boolean settings;
        boolean ringtoneList = false;
        boolean ringtonesPage = viewPager.getCurrentItem() == RINGTONES_PAGE;
        // The app name, unless a category or settings title replaces it below.
        String title = getString(R.string.app_name);
        if (ringtonesPage) {
            RingtonesFragment.ACTIVE_MODE_ENUM mode = ringtonesHeaderMode;
            // Popular is a root; explore is one only while remote config hides the popular screen,
            // e.g. explore with popular visible gets a back button.
            boolean rootMode = mode == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE
                    || (mode == RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE && !RemoteConfigHelper.isMostPopularScreenVisible());
            backVisible = !rootMode;
            settings = mode == RingtonesFragment.ACTIVE_MODE_ENUM.SETTINGS_MODE;
            // Only these list modes show the search field; any other mode, such as settings or a
            // single sound, hides it.
            ringtoneList = mode == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE || mode == RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE
                    || mode == RingtonesFragment.ACTIVE_MODE_ENUM.FAVORITES_MODE || mode == RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE;
            // The category name needs the fragment and its last opened category; otherwise the app
            // name stays.
            if (mode == RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE && ringtonesFragment != null && ringtonesFragment.getLastOpenedCategory() != null)
                title = ringtonesFragment.getLastOpenedCategory().getCategoryName(currentLocale_two_letter);
        } else {
            WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM mode = wallpapersHeaderMode;
            // Every wallpapers mode but popular shows back.
            backVisible = mode != WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
            settings = mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SETTINGS_MODE;
            if (mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE && wallpapersFragment != null && wallpapersFragment.getLastOpenedCategory() != null)
                title = wallpapersFragment.getLastOpenedCategory().getCategoryName(currentLocale_two_letter);
        }
        // Settings wins over any category title.
        if (settings)
            title = getString(R.string.main_settings);
        headerTitle.setText(title);
        headerBackBtn.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        headerSettingsBtn.setVisibility(settings ? View.GONE : View.VISIBLE);
        headerSearchField.setVisibility(ringtoneList ? View.VISIBLE : View.GONE);
        // The volume bar shows on any ringtones mode but settings and never on wallpapers.
        volumeBar.setVisibility(ringtonesPage && !settings ? View.VISIBLE : View.GONE);
    }

    public FooterViewWallpapers getFooterViewWallpapers() {
        return footerViewWallpapers;
    }

    public boolean blockOnViewPagerScrollActive() {
        // True while the user drags or the pager settles.
        return pagerScrollState != ViewPager.SCROLL_STATE_IDLE;
    }

    public void setUserInteractionEnabled(boolean userInteractionEnabled) {
        this.userInteractionEnabled = userInteractionEnabled;
    }

    /**
     * While a mode switch animates, every touch is swallowed before any view sees it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (userInteractionEnabled) return super.dispatchTouchEvent(ev);
        else return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware volume keys change the system volume; the bar resyncs and the key still
        // reaches super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            volumeBar.AdjustProgressBarToSystemVolume(true);
        return super.onKeyUp(keyCode, event);
    }

    public void ActivateFooterPopularOptionExternaly() {
        footerView.ActivatePopularOptionExternaly();
    }

    public void ActivateFooterExploreOptionExternaly() {
        footerView.ActivateExploreOptionExternaly();
    }

    public void ActivateFooterPopularOptionExternalyWallpapers() {
        footerViewWallpapers.ActivatePopularOptionExternaly();
    }

    public void PerformClickOnExploreBtnInFooter() {
        // Same call as ActivateFooterExploreOptionExternaly.
        footerView.ActivateExploreOptionExternaly();
    }

    public void LeadUserToRingtoneExploreView() {
        // setCurrentItem runs PageSelected through the listener when the page changes, showing the
        // ringtone footer before its explore option is activated.
        viewPager.setCurrentItem(RINGTONES_PAGE);
        footerView.ActivateExploreOptionExternaly();
    }

    private final FooterView.FooterViewInterface footerViewInterface = new FooterView.FooterViewInterface() {
        @Override
        public RingtonesFragment.ACTIVE_MODE_ENUM ReturnActiveState() {
            // Reports POPULAR_MODE until the ringtone fragment exists.
            return ringtonesFragment != null ? ringtonesFragment.getCurentlyActiveMode() : RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE;
        }

        @Override
        public void PopularClicked() {
            ringtonesFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, true, true);
        }

        @Override
        public void ExploreClicked() {
            ringtonesFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, true, false);
        }

        @Override
        public void FavoritesClicked() {
            ringtonesFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.FAVORITES_MODE, true, false);
        }

        @Override
        public void MoreAppsClicked() {
            // Both footers and the settings screen open the same developer page.
            OpenLink(EntryData.MORE_APPS_DEVELOPER_PAGE);
        }

        @Override
        public void InappClicked() {
            ShowInappCustomScreen();
        }
    };

    private final FooterViewWallpapers.FooterViewInterface footerViewWallpapersInterface = new FooterViewWallpapers.FooterViewInterface() {
        @Override
        public void PopularClicked() {
            wallpapersFragment.ActivateMode(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE, true, true);
        }

        @Override
        public void ExploreClicked() {
            wallpapersFragment.ActivateMode(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE, true, false);
        }

        @Override
        public void FavoritesClicked() {
            wallpapersFragment.ActivateMode(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE, true, false);
        }

        @Override
        public void MoreAppsClicked() {
            OpenLink(EntryData.MORE_APPS_DEVELOPER_PAGE);
        }

        @Override
        public WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM ReturnActiveState() {
            return wallpapersFragment != null ? wallpapersFragment.getCurentlyActiveMode() : WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
        }
    };

    /* ---------------- SEARCH ---------------- */

    private void SearchRingtones(String searchTerm) {
        if (searchTerm.length() < MIN_SEARCH_TERM_LENGTH) {
            searchResultsList.setVisibility(View.GONE);
            return;
        }
        // Cleared and refilled in place, since the click listener reads this same list.
        searchResults.clear();
        searchResults.addAll(AppClass.getRigtonesDatabase().ReturnAllRingtonesContainimgSerachTermInName(this, searchTerm));
        ArrayList<String> names = new ArrayList<>();
        for (SearchedRingtoneItem item : searchResults)
            names.add(item.getRingtoneName(currentLocale_two_letter) + "  " + item.getRingtoneDurration());
        searchResultsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        searchResultsList.setVisibility(View.VISIBLE);
        // Brought to front so the list covers the pages below it.
        searchResultsList.bringToFront();
    }

    /**
     * UseRingtone tells a category hit (duration "-:-") from a sound and handles both.
     */
    private void SearchResultClicked(SearchedRingtoneItem item) {
        HideSearchResults();
        // The ringtone page is selected first, so the fragment acts while it is in view; it may
        // already be.
        viewPager.setCurrentItem(RINGTONES_PAGE);
        ringtonesFragment.setLastActiveModeBeforeSearch();
        ringtonesFragment.UseRingtone(item, true);
    }

    private void HideSearchResults() {
        // Only a visible list clears the field; that clear re-enters SearchRingtones with an empty
        // term, which hides the list again.
        if (searchResultsList.getVisibility() == View.VISIBLE) {
            searchResultsList.setVisibility(View.GONE);
            headerSearchField.setText("");
        }
    }

    /* ---------------- PLAYER ---------------- */

    private final MediaPlayerClass.MediaPlayerClassInterface mediaPlayerClassInterface = new MediaPlayerClass.MediaPlayerClassInterface() {
        @Override
        public void StateChanged() {
            // The fragment's view may not exist yet or may be gone; its views are not touched
            // then.
            if (ringtonesFragment == null || ringtonesFragment.getView() == null) return;
            ringtonesFragment.NotifyAppropriateViewsMSCahnged();
            // Progress updates start only for an active player, for the ringtone with that ID.
            if (mediaPlayerState.isPlayerActive())
                ringtonesFragment.StartUpdatingAppropriateProgressView(mediaPlayerState.getActivesoundRingtone_ID());
        }

        @Override
        public void BufferingChanged(boolean buffering) {
            if (ringtonesFragment == null || ringtonesFragment.getView() == null) return;
            // Buffering shows the loading state on the ringtone; its end stops it.
            if (buffering)
                ringtonesFragment.StartLoadingRingtone();
            else
                ringtonesFragment.StopLoadingRingtone();
        }

        @Override
        public void StreamingError() {
            DialogErrorPlayingStreamingRingtone.newInstance("")
                    .show(getSupportFragmentManager(), DialogErrorPlayingStreamingRingtone.ERROR_PLAYING_STREAMING_RINGTONE_DIALOG_TAG);
        }
    };

    public void startMediaPlayer(RingtoneItem ringtoneItem) {
        // A streaming ringtone offline plays nothing; the dialog offers Wi-Fi settings instead.
        // Local ringtones play offline.
        if (ringtoneItem.IsStreamingRingtone() && !Utils.isOnline(this)) {
            DialogNoInternetForStreamingRingtone dialog = DialogNoInternetForStreamingRingtone.newInstance("");
            dialog.setDialogInterface(new DialogNoInternetForStreamingRingtone.DialogInterface() {
                @Override
                public void GoToWifi() {
                    OpenWifiSettings();
                }
            });
            dialog.show(getSupportFragmentManager(), DialogNoInternetForStreamingRingtone.NO_INTERNET_FOR_STREAMING_RINGTONE_DIALOG_TAG);
            return;
        }
        mediaPlayerState.PlayRingtone(ringtoneItem);
    }

    public void stopMediaPlayer() {
        // mediaPlayerState is static and set in onCreate; the check covers calls before the first
        // creation.
        if (mediaPlayerState != null)
            mediaPlayerState.StopRingtone();
    }

    public boolean isRingtoneBuffering() {
        return mediaPlayerState.isRingtoneBuffering();
    }

    public static boolean isExoPlayerPlaying() {
        // Also false before any activity has created the player.
        return mediaPlayerState != null && mediaPlayerState.isStreamingPlayerPlaying();
    }

    /* ---------------- CATEGORIES: DOWNLOAD, DELETE, PREMIUM, IN-APP ---------------- */

    /**
     * A running download is cancelled; a locked in-app or premium category goes to its unlock
     * screen, as the explore row's tap does; otherwise, online and with room for the package, the
     * download starts and the rows show it.
     */
    public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
        // Counts as running when a DMID is assigned (>= 0), progress is >= 0 and the category is
        // not downloaded; e.g. DMID 12 at progress 0.4 is cancelled by this tap.
        if (categoryModel.getAssignedDMID() >= 0 && categoryModel.getCurrentDownloadProgres() >= 0 && !categoryModel.isDownloaded()) {
            customDownloadManager.CancelDownload(categoryModel.getAssignedDMID());
            // -1 marks no running download, which fails the check above next time.
            categoryModel.setAssignedDMID(-1);
            // The rows learn of the cancel through the package URL.
            ringtonesFragment.DownloadProgressChanged(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);
            return;
        }
        // Full-app buyers skip both lock checks.
        if (!Utils.IsFullAppBought(this)) {
            if (categoryModel.isCategoryForInapp(this)) {
                ShowInappCustomScreen();
                return;
            }
            // A premium category stays locked until unlocked, which RewordUser does.
            if (categoryModel.isCategoryPremium(this) && !categoryModel.isPremiumCategoryUnlocked()) {
                ShowPremiumCategoryDialog(categoryModel, false);
                return;
            }
        }
        if (!Utils.isOnline(this)) {
            DialogNoInternet dialog = DialogNoInternet.newInstance("");
            dialog.setDialogInterface(new DialogNoInternet.DialogInterface() {
                @Override
                public void GoToWifi() {
                    OpenWifiSettings();
                }
            });
            dialog.show(getSupportFragmentManager(), DialogNoInternet.NO_INTERNET_DIALOG_TAG);
            return;
        }
        // Free space in MB is compared with the minimum a download needs.
        if (Utils.GetAvailableSpaceInMBForAppLocalDir(this) < Utils.MIN_FRE_STORAGE_MB_REQUIRED_FOR_DOWNLOAD) {
            ShowMessageDialog(null, getString(R.string.main_no_free_space));
            return;
        }
        long dmId = customDownloadManager.StartDownload(categoryModel.getPackageUrl(), categoryModel.getCategoryName(currentLocale_two_letter));
        // A negative ID means no download was started; the category is left as it was.
        if (dmId < 0)
            return;
        // The manager ID, zero progress and the JSON version are recorded before the rows are told
        // the download is starting.
        categoryModel.setAssignedDMID(dmId);
        categoryModel.setCurrentDownloadProgres(0);
        categoryModel.setLastIniatedDownloadCategoryVersion(categoryModel.getCategoryVersionFromJson());
        ringtonesFragment.DownloadProgressChanged(categoryModel.getPackageUrl(), 0, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_STARTING);
        // The download interstitial is requested only once a download has started.
        interstitialHelper.CallInterstitial(this, InterstitialHelper.INTERSTITIAL_ON_DOWNLOAD_CLICKED);
    }

    public void DeleteDownloadedCategory(final CategoryModel categoryModel) {
        DialogDeleteCategory dialog = DialogDeleteCategory.newInstance(categoryModel);
        dialog.setDeleteCategoryInterface(new DialogDeleteCategory.DeleteCategoryInterface() {
            @Override
            public void DeleteCategoryClicked(CategoryModel currentDeletableCategory) {
                // Playback stops before the category's files are deleted.
                stopMediaPlayer();
                Utils.DeleteDirectory(new java.io.File(Utils.ReturnCategoryLocalFolderPath(MainActivity.this, categoryModel.getPackageUrl())));
                // Only its LOCAL_PATH_TYPE rows go from the database.
                AppClass.getRigtonesDatabase().DeleteRingtonesFromcategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
                categoryModel.setDownloaded(false);
                // Cleared flags let the download button start a fresh download next time.
                categoryModel.setAssignedDMID(-1);
                ringtonesFragment.DownloadProgressChanged(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DELETING);
            }
        });
        dialog.show(getSupportFragmentManager(), DialogDeleteCategory.DELETE_DIALOG_TAG);
    }

    public void ShowPleaseDownloadDialog(CategoryModel categoryModel, boolean fromPromoPart) {
        DialogPleaseDownloadCategory dialog = DialogPleaseDownloadCategory.newInstance(categoryModel);
        dialog.setPleaseDownloadCategoryInterface(new DialogPleaseDownloadCategory.PleaseDownloadCategoryInterface() {
            @Override
            public void DownloadCategoryClicked(CategoryModel clickedCategory) {
                // An in-app category's button reads "go VIP"; DownloadStateWrapperClicked routes it.
                DownloadStateWrapperClicked(clickedCategory);
            }
        });
        dialog.show(getSupportFragmentManager(), DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG);
    }

    public void ShowPleaseWaitDownloadFinishDialog(CategoryModel categoryModel) {
        ShowMessageDialog(categoryModel.getCategoryName(currentLocale_two_letter), getString(R.string.main_please_wait_download));
    }

    public void ShowPremiumCategoryDialog(final CategoryModel categoryModel, final boolean fromPromoPart) {
        DialogPremiumCategory dialog = DialogPremiumCategory.newInstance(categoryModel);
        dialog.setDialogInterface(new DialogPremiumCategory.DialogInterface() {
            @Override
            public boolean isRewardedVideoReady() {
                // The dialog asks whether a rewarded video is loaded.
                return videoAdsHelper.CheckVideoAds();
            }

            @Override
            public void WatchVideo() {
                // Stored before the video starts, as RewardUser reads it; another WatchVideo
                // before the reward replaces it.
                categoryWaitingForVideo = categoryModel;
                videoAdsHelper.PlayVideoAds(Utils.ReturnEnShortenedNameForCategory(categoryModel), fromPromoPart);
            }

            @Override
            public void GoToWifi() {
                OpenWifiSettings();
            }
        });
        dialog.show(getSupportFragmentManager(), DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG);
    }

    public void ForceShowPremiumCategoryWatchVideo(CategoryModel categoryModel, boolean fromPromoPart) {
        // The same dialog; fromPromoPart reaches PlayVideoAds if the user watches.
        ShowPremiumCategoryDialog(categoryModel, fromPromoPart);
    }

    /**
     * Reached only after a watched video or for buyers of the full app: unlocks the category,
     * starts its download and refreshes the promo and the lists.
     */
    public void RewordUser(CategoryModel categoryModel) {
        // Unlocked first, so the DownloadStateWrapperClicked call below passes its premium check
        // and starts the download.
        categoryModel.setPremiumCategoryUnlocked(true);
        Utils.LogCategoryUnlockedIfNeeded(this);
        Utils.AnulateGategoriesFinalHasMap();
        // An already downloaded category is not downloaded again.
        if (!categoryModel.isDownloaded())
            DownloadStateWrapperClicked(categoryModel);
        if (promoUnlockView != null)
            promoUnlockView.RefreshListOfCategories();
        if (promoUnlockView != null)
            promoUnlockView.RefreshRingtoneOfTheDay();
        // Both the explore list and the current mode's list are redrawn with the unlock.
        ringtonesFragment.NotifyExplorerViewdataSetChanged();
        ringtonesFragment.ResetAppropriateModeList();
    }

    private final VideoAdsHelper.VideoHelperInterface videoHelperInterface = new VideoAdsHelper.VideoHelperInterface() {
        @Override
        public void RewardUser() {
            // Null when no premium dialog started the video; cleared either way, so one reward
            // unlocks one category.
            if (categoryWaitingForVideo != null)
                RewordUser(categoryWaitingForVideo);
            categoryWaitingForVideo = null;
        }

        @Override
        public void VideoClosed() {
            interstitialHelper.setBlockShowingInterstitialAfterVideo(true);
        }

        @Override
        public void VideoNoFill() {
        }

        @Override
        public void VideoShown() {
            // Playback stops while the video is shown.
            stopMediaPlayer();
        }
    };

    public void ShowInappCustomScreen() {
        // The price is set before the screen shows, and it is brought to front over the pages.
        inappView.SetPriceText(inappHelper.GetPrice());
        inappView.ShowInappScreen();
        inappView.bringToFront();
    }

    public void InappBought() {
        // Every ad surface owned here is torn down and both pages redraw their lists.
        inappView.setVisibility(View.GONE);
        DialogInappSuccessBought.newInstance("").show(getSupportFragmentManager(), DialogInappSuccessBought.INAPP_DIALOG_SUCCESS_TAG);
        interstitialHelper.DestroyAdWhenInappIsBought();
        houseAdsManager.DestroyAllHouseAds();
        bottomAdManager.onDestroy();
        bottomAdWrapper.setVisibility(View.GONE);
        if (ringtonesFragment != null) ringtonesFragment.NotifyAppropriateAdapterDataSetChanged();
        if (wallpapersFragment != null) wallpapersFragment.NotifyAppropriateAdapterDataSetChanged();
        // The premium category notification is no longer scheduled.
        Utils.UnscheduleNotificationForPremiumCategory(this);
    }

    /* ---------------- PROMO ---------------- */

    public View getPromoUnlockView() {
        return promoUnlockView;
    }

    public void DestroyPromoUnlockView() {
        if (promoUnlockView == null) return;
        promoUnlockView.DestroyView();
        // Field cleared, so the null checks elsewhere skip the view and a second call returns at
        // once.
        promoUnlockView = null;
        try {
            ringtonesFragment.TweekPromoView();
        } catch (Exception ignored) {
            // The current mode has no list to refresh.
        }
    }

    public void FixPromoPagerAdapterDrawingBug() {
        if (promoUnlockView != null)
            promoUnlockView.FixPromoPagerAdapterDrawingBug();
    }

    public void ResetAppropriateModeList() {
        if (ringtonesFragment != null)
            ringtonesFragment.ResetAppropriateModeList();
    }

    /* ---------------- ADS ---------------- */

    public RemoteConfigHelper getRemoteConfigHelper() {
        return remoteConfigHelper;
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    public HouseAdsManager getHouseAdsManager() {
        return houseAdsManager;
    }

    private final NativeAdsManager.NativeAdsManagerInterface nativeAdsManagerInterface = new NativeAdsManager.NativeAdsManagerInterface() {
        @Override
        public void nativeAdLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
            // Loaded and destroyed ads lead to the same refresh.
            NativeAdStateChanged(nativeAdSreenType, position_in_list);
        }

        @Override
        public void nativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
            NativeAdStateChanged(nativeAdSreenType, position_in_list);
        }

        @Override
        public void OnNativeOpened() {
            // A native opening stops playback.
            stopMediaPlayer();
        }
    };

    private void NativeAdStateChanged(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position_in_list) {
        // Both pages get the position and screen type, since either may show the changed ad.
        if (ringtonesFragment != null)
            ringtonesFragment.NotifyDataSetChangedOnNativeStateChanged(position_in_list, nativeAdSreenType);
        if (wallpapersFragment != null)
            wallpapersFragment.NotifyDataSetChangedOnNativeStateChanged(position_in_list, nativeAdSreenType);
    }

    private final InterstitialHelper.InteratitialHelperInterface interatitialHelperInterface = new InterstitialHelper.InteratitialHelperInterface() {
        @Override
        public void InterstitialClosed() {
        }

        @Override
        public void OnNativeOpened() {
            stopMediaPlayer();
        }

        @Override
        public void BottomNativeClosed() {
            // Margin 0 gives the lists back the space the bottom native took.
            if (ringtonesFragment != null) ringtonesFragment.SetScrollViewMargin(0);
            if (wallpapersFragment != null) wallpapersFragment.SetScrollViewMargin(0);
        }

        @Override
        public void ImageUseInterstitialFinished() {
            // SetAsWallpaperClicked sets first and calls its ad location after, so nothing waits here.
        }
    };

    /**
     * The calling page is the one the user acts on; a page change applies the selected page's mode.
     */
    public void SetBottomAdWrapperVisible(boolean visible) {
        // E.g. visible true with the full app bought still gives GONE.
        bottomAdWrapper.setVisibility(visible && !Utils.IsFullAppBought(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Hidden on the single screens, which host their own bottom native.
     */
    private void ApplyBottomAdWrapperVisibility() {
        if (viewPager.getCurrentItem() == RINGTONES_PAGE) {
            // Before the fragment exists, POPULAR_MODE is assumed, so the wrapper shows.
            RingtonesFragment.ACTIVE_MODE_ENUM mode = ringtonesFragment != null ? ringtonesFragment.getCurentlyActiveMode() : RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE;
            SetBottomAdWrapperVisible(mode != RingtonesFragment.ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE && mode != RingtonesFragment.ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE);
        } else {
            WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM mode = wallpapersFragment != null ? wallpapersFragment.getCurentlyActiveMode() : WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
            SetBottomAdWrapperVisible(mode != WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE && mode != WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE);
        }
    }

    public void InvalidateBottomNativeIfNedded() {
        if (interstitialHelper != null && interstitialHelper.getBottomScreenNative() != null)
            interstitialHelper.getBottomScreenNative().InvalidateIfNeded();
    }

    /**
     * The set-as ad after a ringtone is set: the "set_as_rngt" interstitial or the bottom native on
     * the single screen, in the order RemoteConfigHelper chooses, the other one when the first has
     * none loaded. The native closes itself (x or InvalidateBottomNativeIfNedded on leaving).
     */
    public void ShowSetAsRingtoneAd() {
        // Full-app buyers get no set-as ad.
        if (Utils.IsFullAppBought(this))
            return;
        BottomScreenNative bottomNative = interstitialHelper.getBottomScreenNative();
        ViewGroup parent = ringtonesFragment != null ? ringtonesFragment.GetParrentViewForNativeAd() : null;
        // The native counts only when it exists, has an ad loaded and a parent is available.
        boolean nativeReady = bottomNative != null && bottomNative.isNativeAdLoaded() && parent != null;
        // && binds before ||: the interstitial goes when the native is not ready, or when config
        // puts the interstitial first and its set-as one is loaded; e.g. native ready,
        // interstitial first but not loaded, gives the native.
        if (!nativeReady || RemoteConfigHelper.isInterstitialFirstOnSatAs() && interstitialHelper.IsStandardInterstitialSatAsLoaded()) {
            interstitialHelper.CallInterstitial(this, InterstitialHelper.INTERSTITIAL_ON_RINGTONE_SET);
            return;
        }
        // Moved only when attached elsewhere: a view has at most one parent, so it is removed from
        // the old one first.
        if (bottomNative.getParent() != parent) {
            if (bottomNative.getParent() != null)
                ((ViewGroup) bottomNative.getParent()).removeView(bottomNative);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom of the fragment's layout.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(bottomNative, params);
        }
        bottomNative.setVisibility(View.VISIBLE);
        bottomNative.bringToFront();
        bottomNative.LogBottomNativeShown();
        // Measured at the parent's exact width and unbounded height to get its height before
        // layout; that height becomes the list's bottom margin so nothing hides under the ad.
        bottomNative.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ringtonesFragment.SetScrollViewMargin(bottomNative.getMeasuredHeight());
    }

    public void UnMarkAllHouseAds() {
        if (houseAdsManager != null)
            houseAdsManager.UnmarkAllHouseAds();
    }

    public boolean IsAppOpenAdOnEntryready() {
        // The app-open ad manager is held by AppClass, so it lives with the process rather than
        // this activity.
        return AppClass.getAppOpenManager().IsAdReady();
    }

    public void ShowAppOpenAdOnEntry() {
        AppClass.getAppOpenManager().ShowAd(this, false);
    }

    /** An app-open ad shown on the user's return counts toward the interstitials' spacing. */
    public void AppOpenAdOnResumeShown() {
        interstitialHelper.SetTimeWhenOpenAdOnResumeShown();
    }

    /* ---------------- ANALYTICS ---------------- */

    public void LogAddToFavs(RingtoneItem ringtoneItem) {
        // One fixed event per kind; the item itself is not part of it.
        AppClass.LogEventUsingFirebase(this, "add_to_favorites_ringtone");
    }

    public void LogAddToFavs(WallpaperRecyclerModel wallpaperRecyclerModel) {
        AppClass.LogEventUsingFirebase(this, "add_to_favorites_wallpaper");
    }

    public void LogClickForNative(int positionInList) {
        // E.g. position 3 logs native_list_click_3.
        AppClass.LogEventUsingFirebase(this, "native_list_click_" + positionInList);
    }

    /**
     * No Facebook SDK is in the build; callers log the same event to Firebase themselves.
     */
    public void LogEventOnFB(String eventName) {
    }

    /* ---------------- SINGLE RINGTONE AND WALLPAPER ACTIONS ---------------- */

    public void SetAsRingtone(RingtoneItem ringtoneItem) {
        // Each set-as passes a RingtoneManager type, or the helper's own SET_AS_CONTACT for a
        // contact.
        setAsRingtoneHelper.SetAs(ringtoneItem, RingtoneManager.TYPE_RINGTONE);
    }

    public void SetAsContactRingtone(RingtoneItem ringtoneItem) {
        setAsRingtoneHelper.SetAs(ringtoneItem, SetAsRingtoneHelper.SET_AS_CONTACT);
    }

    public void SetAsNotif(RingtoneItem ringtoneItem) {
        setAsRingtoneHelper.SetAs(ringtoneItem, RingtoneManager.TYPE_NOTIFICATION);
    }

    public void SetAsAlarm(RingtoneItem ringtoneItem) {
        setAsRingtoneHelper.SetAs(ringtoneItem, RingtoneManager.TYPE_ALARM);
    }

    /**
     * A refusal is remembered per request code, so UserPermisionsHelper later offers the settings
     * screen instead of a system dialog the user turned off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted only when at least one result came back and each is granted; an empty array, as
        // for an interrupted request, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        if (!granted)
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(UserPermisionsHelper.SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + requestCode, true).apply();
        // The set-as helper hears the outcome either way.
        setAsRingtoneHelper.OnRequestPermissionsResult(requestCode, granted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the set-as helper.
        setAsRingtoneHelper.OnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Downloads the full image off the main thread and sets it on home and lock screens; the set-as
     * ad location comes after, so nothing waits for the image-use interstitial's callback.
     */
    public void SetAsWallpaperClicked(final WallpaperRecyclerModel wallpaperRecyclerModel) {
        AppClass.getAppClassInstance().executorService.execute(new Runnable() {
            @Override
            public void run() {
                boolean wallpaperSet = false;
                // The stream closes whatever happens; any failure, from the link, the network or
                // WallpaperManager, leaves wallpaperSet false.
                try (InputStream input = new URL(wallpaperRecyclerModel.getImageFullResolutionLink()).openStream()) {
                    WallpaperManager.getInstance(MainActivity.this).setStream(input);
                    wallpaperSet = true;
                } catch (Exception ignored) {
                }
                final boolean success = wallpaperSet;
                // The toast and the ad request go back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, success ? R.string.wallpaper_set_done : R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show();
                        // The set-as ad follows only a successful set.
                        if (success)
                            interstitialHelper.CallInterstitial(MainActivity.this, InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SET);
                    }
                });
            }
        });
    }

    public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
        OpenLink(wallpaperRecyclerModel.getAuthorUrl());
    }

    public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
        OpenLink(wallpaperRecyclerModel.getLicenceUrl());
    }

    private void OpenLink(String link) {
        try {
            // Links go through EntryData.OnContentHost; when nothing can open one, the exception
            // is swallowed and the tap does nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EntryData.OnContentHost(link))));
        } catch (Exception ignored) {
        }
    }

    public void ShowRingtoneLicenceDialog(RingtoneItem ringtoneItem) {
        // The licence text gets author name, author link, policy name and policy link, in that
        // order.
        ShowMessageDialog(ringtoneItem.getRingtoneName(currentLocale_two_letter),
                getString(R.string.main_licence_text, ringtoneItem.getAuthorName(), ringtoneItem.getAuthorUrl(),
                        ringtoneItem.getPrivacyPolicyName(), ringtoneItem.getPrivacyPolicyLink()));
    }

    public void ShowWidgetDialog() {
        ShowMessageDialog(getString(R.string.main_widget_title), getString(R.string.main_widget_text));
    }

    private void ShowMessageDialog(String title, String message) {
        // A null title, as the no-space message passes, gives a dialog without a title.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    private void OpenWifiSettings() {
        try {
            // Failure to open the Wi-Fi settings is ignored.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception ignored) {
        }
    }

    /* ---------------- RATE ---------------- */

    private final RateHelper.RateHelperInterface rateHelperInterface = new RateHelper.RateHelperInterface() {
        @Override
        public void ShowRateAppDialog() {
            // Set before showing, and onBackPressed reads it right after firing the rate flow.
            rateDialogShownOnBack = true;
            settingsViewInterface.ShowRateDialogs();
        }

        @Override
        public void ShowDoYouLikeAppDialog() {
            rateDialogShownOnBack = true;
            // A fresh dialog with its interface set before show, since the dialog closes itself
            // when it has none.
            DialogDoYouLikeApp dialog = new DialogDoYouLikeApp();
            dialog.setDoYouLikeAppInterface(new DialogDoYouLikeApp.DoYouLikeAppInterface() {
                @Override
                public void LikesApp() {
                    // Yes leads on to the rate dialog; no ends the flow here, the answer already
                    // stored by the dialog.
                    settingsViewInterface.ShowRateDialogs();
                }

                @Override
                public void DoesNotLikeApp() {
                }
            });
            dialog.show(getSupportFragmentManager(), DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG);
        }
    };

    /* ---------------- SETTINGS ---------------- */

    private final SettingsView.SettingsViewInterface settingsViewInterface = new SettingsView.SettingsViewInterface() {
        @Override
        public void ShowRateDialogs() {
            DialogRateApp dialog = DialogRateApp.newInstance("");
            dialog.setDialogInterface(new DialogRateApp.DialogInterface() {
                @Override
                public void GoToRateApp() {
                    // Both the store path and written feedback mark the rate process finished.
                    AppClass.getSharedPreferences().edit().putBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, true).apply();
                    Utils.OpenHouseAdApp(MainActivity.this, getPackageName());
                }

                @Override
                public void SendUserTxtToFirebaseDatabase(String usersTxt) {
                    // push gives each text a new child key under feedback, so entries never
                    // overwrite each other.
                    FirebaseDatabase.getInstance().getReference(USER_FEEDBACK_DATABASE_PATH).push().setValue(usersTxt);
                    AppClass.getSharedPreferences().edit().putBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, true).apply();
                }

                @Override
                public void DialogDismissed() {
                }

                @Override
                public MainActivity returnMainActivity() {
                    return MainActivity.this;
                }
            });
            dialog.show(getSupportFragmentManager(), DialogRateApp.RATE_DIALOG_TAG);
        }

        @Override
        public void ShareApp() {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The shared text is a store link built from this app's package name.
            share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, getString(R.string.app_name)));
        }

        @Override
        public void PrivacyPolicy() {
            // Opened through OpenLink like the other links.
            OpenLink(PRIVACY_POLICY_URL);
        }

        @Override
        public void MoreApps() {
            OpenLink(EntryData.MORE_APPS_DEVELOPER_PAGE);
        }

        @Override
        public void Widget() {
            ShowWidgetDialog();
        }
    };

    /* ---------------- BROADCASTS ---------------- */

    private final BroadcastReceiver downloadSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finished downloads report progress 1.0; the unzip end and failures below report -1.
            if (ringtonesFragment != null)
                ringtonesFragment.DownloadProgressChanged(intent.getStringExtra(Utils.KEY_BUNDLE_RECEIVER_ACTIVITY_URL), 1.0, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_FINISHED);
        }
    };

    private final BroadcastReceiver unzipSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ringtonesFragment != null)
                ringtonesFragment.DownloadProgressChanged(intent.getStringExtra(Utils.KEY_BUNDLE_RECEIVER_ACTIVITY_URL), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.UNZIPING_FINISHED);
        }
    };

    private final BroadcastReceiver downloadFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ringtonesFragment != null)
                ringtonesFragment.DownloadProgressChanged(intent.getStringExtra(Utils.KEY_BUNDLE_RECEIVER_ACTIVITY_URL), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);
        }
    };

    private final BroadcastReceiver wallpaperCategoryUnlockedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpapersFragment != null)
                wallpapersFragment.RefreshListOfCategoriesExternaly();
            // The footer updates even before the wallpapers fragment exists.
            footerViewWallpapers.SetupExploreNotifVisibility();
        }
    };

    private void RegisterReceivers() {
        registerReceiver(downloadSuccessReceiver, new IntentFilter(Utils.ACTION_DOWNLOAD_RECIVER_ACTIVITY_SUCCSESS));
        registerReceiver(unzipSuccessReceiver, new IntentFilter(Utils.ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESS));
        registerReceiver(downloadFailedReceiver, new IntentFilter(Utils.ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILED));
        registerReceiver(wallpaperCategoryUnlockedReceiver, new IntentFilter(Utils.ACTION_WALLPER_CATEGORY_UNLOCKED));
    }

    /* ---------------- LIFECYCLE ---------------- */

    @Override
    protected void onResume() {
        super.onResume();
        ActResumed = true;
        isResumed = true;
        // Each helper resumed here is paused again in onPause.
        remoteConfigHelper.onResume();
        interstitialHelper.onResume(this);
        customDownloadManager.onResume();
        nativeAdsManager.onResume();
        bottomAdManager.onResume();
        videoAdsHelper.onResume(this);
        // The system volume may have changed while away, so the bar resyncs.
        volumeBar.AdjustProgressBarToSystemVolume(false);
        if (promoUnlockView != null)
            promoUnlockView.ResumeAutoScrool();
        // Tried on every resume; it does nothing while already registered or before the fragment
        // view exists.
        RegisterCheckMarkReceiver();
    }

    /**
     * The first resume comes before the pager has built the ringtone views; the first screen
     * registers then. Registered once at a time, as each registration receives every broadcast.
     */
    private void RegisterCheckMarkReceiver() {
        if (!checkMarkReceiverRegistered && ringtonesFragment != null && ringtonesFragment.getView() != null) {
            ringtonesFragment.RegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet();
            checkMarkReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActResumed = false;
        isResumed = false;
        interstitialHelper.onPause(this);
        customDownloadManager.onPause();
        nativeAdsManager.onPause();
        bottomAdManager.onPause();
        videoAdsHelper.onPause(this);
        if (promoUnlockView != null)
            promoUnlockView.PauseAutoScrool();
        // Unregistered on every pause and the flag reset, so the next resume registers again.
        if (checkMarkReceiverRegistered)
            ringtonesFragment.UnRegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet();
        checkMarkReceiverRegistered = false;
        Utils.LogHighValueUserPerSessionWithParam();
    }

    /**
     * In order: the native full-screen ad, the in-app screen, the loader, the search results, the
     * selected page's own back navigation, the rate flow (once), then the system.
     */
    @Override
    public void onBackPressed() {
        if (interstitialHelper.onBackPressed())
            return;
        if (inappView.getVisibility() == View.VISIBLE) {
            inappView.setVisibility(View.GONE);
            return;
        }
        // While the loader shows, back does nothing.
        if (loaderView.isVisible())
            return;
        if (searchResultsList.getVisibility() == View.VISIBLE) {
            HideSearchResults();
            return;
        }
        if (viewPager.getCurrentItem() == RINGTONES_PAGE) {
            // The page's fragment returns true when it handled back itself.
            if (ringtonesFragment != null && ringtonesFragment.OnBackPressed())
                return;
        } else if (wallpapersFragment != null && wallpapersFragment.OnBackPressed())
            return;
        if (!rateDialogShownOnBack) {
            // Both dialogs of the rate flow set the flag; a shown one keeps the app open.
            rateHelper.RateConditionsFulfilledAndRateFired();
            if (rateDialogShownOnBack)
                return;
        }
        // Reached only when nothing above took the press.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Playback stops and receivers go before the fragments and helpers are torn down; super
        // comes after all of that.
        stopMediaPlayer();
        unregisterReceiver(downloadSuccessReceiver);
        unregisterReceiver(unzipSuccessReceiver);
        unregisterReceiver(downloadFailedReceiver);
        unregisterReceiver(wallpaperCategoryUnlockedReceiver);
        if (ringtonesFragment != null) ringtonesFragment.ActDestroyed();
        if (wallpapersFragment != null) wallpapersFragment.ActDestroyed();
        interstitialHelper.onDestroy();
        nativeAdsManager.onDestroy();
        bottomAdManager.onDestroy();
        videoAdsHelper.onDestroy();
        inappHelper.onDestroy();
        Utils.DeleteDownloadedStreamingRingtones(this);
        super.onDestroy();
        if (mainActivityInstance == this)
            mainActivityInstance = null;
    }
}
