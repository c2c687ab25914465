/*
 * Lets the user pick a ringtone for a home-screen app widget being added. It shows a category list
 * first, then the ringtones of the tapped category. A ringtone tap fills the widget's RemoteViews,
 * pushes them through AppWidgetManager, returns RESULT_OK with the widget id and stores the
 * widget-to-ringtone pairing in a WidgetsDatabase. Moving between the two lists goes through
 * SwitchMode, which clears userInteractionEnabled so every touch and back press is ignored until
 * the slide ends. OpenRingtonesList must set lastClickedCategoryModel before the ringtone list or
 * the header's category name is needed. The activity finishes itself when paused and sends the
 * user to MainActivity when no category map is stored or no widget id arrives.
 */
package com.helper.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.categories.WidgetCategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.adapters.ringtones.WidgetRingtonesCustomListAdapter;
import com.landetor.ringtones.custom.views.headerview.HeaderViewWidget;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Two RecyclerViews overlap in one layout and only their visibility and slide animations change,
 * so the screen keeps one adapter per list for its whole life.
 */
public class WidgetConfigActivity extends AppCompatActivity {
    /**
     * Length in milliseconds of each slide between the lists. The same value is used in both
     * directions.
     */
    public static final long WIDGET_CHANGING_MODE_TRANSLATION_DURRATION = 300;

    /**
     * Starts as RINGTONE_MODE, but onCreate switches to CATEGORY_MODE without animation.
     * onBackPressed reads it to choose between returning to categories and closing.
     */
    WIDGET_CONFIG_ACT_MODE currentlyActiveWidgetConfigState = WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE;
    private HeaderViewWidget headerViewWidget;
    private RecyclerView widget_categories_recycler_view;
    private RecyclerView widget_ringtones_recycler_view;
    private WidgetRingtonesCustomListAdapter widgetRingtonesCustomListAdapter;
    private WidgetCategoriesRecyclerAdapater widgetCategoriesRecyclerAdapater;
    /**
     * While false, dispatchTouchEvent drops every touch and onBackPressed ignores back. SwitchMode
     * clears it on entry and sets it again when a slide ends or when it returns early.
     */
    private boolean userInteractionEnabled = true;
    /**
     * Comes from the launching intent. It is the request code of the play PendingIntent, the id of
     * the widget updated, the result extra and the database key.
     */
    private int mAppWidgetId;
    /**
     * Category whose ringtones are shown. SwitchMode and the header callback read it, so
     * OpenRingtonesList must set it first.
     */
    CategoryModel lastClickedCategoryModel;

    public void setUserInteractionEnabled(boolean userInteractionEnabled) {
        this.userInteractionEnabled = userInteractionEnabled;
    }

    /**
     * Returning false without calling super swallows the whole gesture, so taps during a
     * mode-switch slide never reach the lists or the header.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(userInteractionEnabled) return super.dispatchTouchEvent(event);
        else return false;
    }
    /**
     * Because pause finishes the activity, leaving the screen abandons configuration. RESULT_OK is
     * only set in ConfigNewWidgetOnScreen.
     */
    protected void onPause() {
        super.onPause();
        //activity is turned in background
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserInteractionEnabled(true);
        // A stored category map is required. Without it there is nothing to list, so the user is
        // sent to MainActivity instead.
        if(AppClass.getSharedPreferences().contains(Utils.CATEGORIES_HASM_MAP_PREFS_KEY)){
            setContentView(R.layout.widget_config_activity);
            this.widget_categories_recycler_view = (RecyclerView) this.findViewById(R.id.widget_categories_recycler_view);

            Utils.AnulateGategoriesFinalHasMap();

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // This is the only place mAppWidgetId gets a value from the host. The
            // INVALID_APPWIDGET_ID default applies only if the key exists but holds no int.
            if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            } else {
                //no widget id was passed
                Intent goToMainScreen = new Intent(this, MainActivity.class);
                // Without a widget id there is nothing to configure, so the user is taken to the
                // app's main screen.
                startActivity(goToMainScreen);
                finish();
            }

            HashMap<Integer, CategoryModel> categoriesById = Utils.ReturnFinalHashMapCategories(this);
            ArrayList<CategoryModel> listOfItems = new ArrayList<>();
            // HashMap iteration order is arbitrary, which is why the filtered list is sorted
            // afterwards.
            for (Integer categoryId : categoriesById.keySet()) {
                CategoryModel categoryModel = categoriesById.get(categoryId);
                //list only default categories or downloaded categories that are not being unzipped
                if(categoryModel.isDefaultCategory() || (categoryModel.isDownloaded()&&!categoryModel.isCategoryUnziping())) listOfItems.add(categoryModel);
            }

            // Sorts ascending by getJsonPositionInList, so positions 3, 1, 2 display as 1, 2, 3.
            // Equal positions compare as 0, and Collections.sort is stable, so they keep their map
            // iteration order.
            Collections.sort(listOfItems, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel category1, CategoryModel category2) {
                    int category1JsonPosition = category1.getJsonPositionInList();
                    int category2JsonPosition = category2.getJsonPositionInList();
                    if (category1JsonPosition < category2JsonPosition) return -1;
                    else if (category1JsonPosition == category2JsonPosition) return 0;
                    else return 1;
                }
            });

            widgetCategoriesRecyclerAdapater = new WidgetCategoriesRecyclerAdapater();
            // Only OpenCategoryClicked acts here. Download, premium, in-app and delete taps do
            // nothing, and no ad manager is supplied.
            widgetCategoriesRecyclerAdapater.setCategoriesRecyclerAdapaterInterface(new CategoriesRecyclerAdapater.CategoriesRecyclerAdapaterInterface() {

                @Override
                public void OpenCategoryClicked(CategoryModel categoryModel) {
                    OpenRingtonesList(categoryModel);
                }

                @Override
                public void DownloadStateWrapperClicked(CategoryModel categoryModel) {

                }

                @Override
                public void PremiumCategoryClicked(CategoryModel categoryModel) {

                }

                @Override
                public void InappCategoryClicked(CategoryModel categoryModel) {

                }

                @Override
                public void DeleteBtnClicked(CategoryModel categoryModel) {
                }

                @Override
                public RecyclerView ReturnRecyclerView() {
                    return widget_categories_recycler_view;
                }

                @Override
                public NativeAdsManager ReturnNativeAdsManager() {
                    return null;
                }
            });
            // The list is fixed at creation. Categories that become downloadable later do not
            // appear until the activity is opened again.
            widgetCategoriesRecyclerAdapater.setListOfItems(listOfItems);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            widget_categories_recycler_view.setLayoutManager(mLayoutManager);
            widget_categories_recycler_view.setItemAnimator(new DefaultItemAnimator());
            widget_categories_recycler_view.setAdapter(widgetCategoriesRecyclerAdapater);


            this.widget_ringtones_recycler_view = (RecyclerView) this.findViewById(R.id.widget_ringtones_recycler_view);
            // The ringtone adapter starts with an empty list. SwitchMode fills it from the
            // database when a category is opened.
            ArrayList<RecyclerAbstractItemModel> adapterAreayList = new ArrayList<>();

            widgetRingtonesCustomListAdapter = new WidgetRingtonesCustomListAdapter(this);
            widgetRingtonesCustomListAdapter.SetAdapterArrayList(adapterAreayList);
            // A ringtone tap is the end point of the flow: ConfigNewWidgetOnScreen sets up the
            // widget and finishes the activity.
            widgetRingtonesCustomListAdapter.setRingtoneCustomAdapterInterface(new RingtonesCustomListAdapter.RingtoneCustomAdapterInterface() {
                @Override
                public void RingtonesAdapterElementClicked(RingtoneItem ritem) {
                    ConfigNewWidgetOnScreen(ritem);
                }

                @Override
                public void DownloadStateWrapperClicked(CategoryModel categoryModel) {

                }

                @Override
                public void PremiumCategoryClicked(CategoryModel categoryModel) {

                }

                @Override
                public void InappCategoryClicked(CategoryModel categoryModel) {

                }

                @Override
                public NativeAdsManager ReturnNativeAdsManager() {return null;}

                @Override
                public RecyclerView ReturnRecyclerView() {return null;}

                @Override
                public HouseAdsManager ReturnHouseAdmanager() {return null;}

                @Override
                public View ReturnParrentView() {
                    return null;
                }

                @Override
                public MainActivity returnMainActivity() {
                    return null;
                }

                @Override
                public View ReturnPromoUnlockView() {
                    return null;
                }
            });
            LinearLayoutManager ringtone_mLayoutManager = new LinearLayoutManager(this);
            widget_ringtones_recycler_view.setLayoutManager(ringtone_mLayoutManager);
            widget_ringtones_recycler_view.setItemAnimator(new DefaultItemAnimator());
            widget_ringtones_recycler_view.setAdapter(widgetRingtonesCustomListAdapter);


            headerViewWidget = (HeaderViewWidget)findViewById(R.id.headerView);
            headerViewWidget.setHeaderInterface(new HeaderViewWidget.HeaderInterface() {
                @Override
                public void BackClicked() {
                    onBackPressed();
                }

                @Override
                public String returnLastOpenedCategoryName() {
                    // The header asks for the name of lastClickedCategoryModel, localized with the
                    // two-letter current locale. It depends on a category having been opened
                    // first.
                    return lastClickedCategoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(AppClass.getAppContext()));
                }
            });

            // A non-animated switch shows the category list, hides the ringtone list, sets the
            // header and re-enables touch in one step.
            SwitchMode(WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE, false);
        }
        else{
            Intent goToMainScreen = new Intent(this, MainActivity.class);
            startActivity(goToMainScreen);
            finish();
            }
    }
    /**
     * Stores the tapped category before the switch, because SwitchMode loads ringtones by its id.
     */
    private void OpenRingtonesList(CategoryModel lastClickedCategoryModel) {
        this.lastClickedCategoryModel = lastClickedCategoryModel;
        SwitchMode(WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE, true);
    }
    /**
     * With animated false, visibility and header change at once. With animated true, ringtone mode
     * loads that category's ringtones and slides them in from the right, while any other mode
     * slides the ringtone list out to the right. Touch stays blocked until onAnimationEnd.
     */
    private void SwitchMode(WIDGET_CONFIG_ACT_MODE next_widget_config_state, boolean animated){
        //block the user interaction
        this.setUserInteractionEnabled(false);

        if (animated){
            if (next_widget_config_state == WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE){
                ArrayList<RecyclerAbstractItemModel> adapterAreayList = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(lastClickedCategoryModel.getCategoryID(), null);
                // A null or empty result restores touch and stays on the category list, so tapping
                // a category with no ringtones does nothing visible.
                if(adapterAreayList==null || adapterAreayList.size()<=0){
                    setUserInteractionEnabled(true);
                    return;
                }
                // The adapter gets the new list before the slide is posted to the categories
                // view's queue, which runs it after that view's pending layout.
                widgetRingtonesCustomListAdapter.SetAdapterArrayList(adapterAreayList);

                //prepare the RINGTONE recycler view for entering transaction
                widget_categories_recycler_view.post(new Runnable() {
                    @Override
                    public void run() {

                        //animate in the ringtones list recycler view
                        TranslateAnimation ringtonesAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                        // X moves from one parent width to 0 while Y stays fixed. In a 1080 px
                        // wide parent, the list starts 1080 px to the right and slides into place
                        // over 300 ms.
                        ringtonesAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The ringtone list is made visible at the start, so it is drawn
                                // sliding over the categories, which stay visible underneath.
                                widget_ringtones_recycler_view.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The categories are hidden only once the ringtone list fully
                                // covers them, and only then is touch allowed again.
                                widget_categories_recycler_view.setVisibility(View.INVISIBLE);
                                //enable user interaction
                                setUserInteractionEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        ringtonesAnimation.setDuration(WIDGET_CHANGING_MODE_TRANSLATION_DURRATION);
                        // Clearing first drops any slide still attached to the view, so only the
                        // new animation drives it.
                        widget_ringtones_recycler_view.clearAnimation();
                        widget_ringtones_recycler_view.setAnimation(ringtonesAnimation);
                        ringtonesAnimation.start();
                        // Mode and header update when the slide starts rather than when it ends.
                        // Back presses stay blocked until the listener re-enables touch.
                        currentlyActiveWidgetConfigState = next_widget_config_state;
                        headerViewWidget.SetHeaderMode(currentlyActiveWidgetConfigState, animated);
                    }
                });
                }
                else {
                // The categories must be visible before the ringtone list slides away, or the move
                // would reveal an empty area.
                widget_categories_recycler_view.setVisibility(View.VISIBLE);
                widget_categories_recycler_view.post(new Runnable() {
                    @Override
                    public void run() {
                        //animate out the ringtones list recycler view
                        TranslateAnimation ringtonesAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                        // The reverse slide runs from 0 to one parent width, moving the ringtone
                        // list off to the right.
                        ringtonesAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The list is hidden once it is fully off-screen, and touch is
                                // restored for the category list.
                                widget_ringtones_recycler_view.setVisibility(View.INVISIBLE);
                                setUserInteractionEnabled(true);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                        });
                        ringtonesAnimation.setDuration(WIDGET_CHANGING_MODE_TRANSLATION_DURRATION);
                        widget_ringtones_recycler_view.clearAnimation();
                        widget_ringtones_recycler_view.setAnimation(ringtonesAnimation);
                        ringtonesAnimation.start();
                        currentlyActiveWidgetConfigState = next_widget_config_state;
                        headerViewWidget.SetHeaderMode(currentlyActiveWidgetConfigState, animated);
                    }
                });}
        }else {
            // The non-animated path handles both modes directly and unblocks touch at once,
            // because there is no animation end to wait for.
            if (next_widget_config_state == WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE) {
                widget_categories_recycler_view.setVisibility(View.VISIBLE);
                widget_ringtones_recycler_view.setVisibility(View.INVISIBLE);
            } else if (next_widget_config_state == WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE) {
                widget_categories_recycler_view.setVisibility(View.INVISIBLE);
                widget_ringtones_recycler_view.setVisibility(View.VISIBLE);
            }
            currentlyActiveWidgetConfigState = next_widget_config_state;
            headerViewWidget.SetHeaderMode(currentlyActiveWidgetConfigState, animated);
            setUserInteractionEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        //check if interaction is not enabled, that means activity is in a transaction animation
        if (!userInteractionEnabled) return;
        // From the ringtone list, back slides to the categories. From the categories, the default
        // behaviour closes the activity.
        if(currentlyActiveWidgetConfigState == WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE) SwitchMode(WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE, true);
        //if user is in categories screen close the activity
        else super.onBackPressed();
    }
    /**
     * The two screens of this activity. The current value is also passed to
     * HeaderViewWidget.SetHeaderMode so the header can match the visible list.
     */
    public enum WIDGET_CONFIG_ACT_MODE {
        CATEGORY_MODE(0),
        RINGTONE_MODE(1);

        private final int value;

        WIDGET_CONFIG_ACT_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Fills the widget layout with the ringtone's name, category and duration, then wires three
     * click targets: play, and the left and right parts. It then updates the widget, reports
     * success to the host, saves the pairing and closes.
     */
    public void ConfigNewWidgetOnScreen(RingtoneItem ritem) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget1);
        views.setTextViewText(R.id.ringtone_name_name_tv, ritem.getRingtoneName(Utils.GetTwoLetterCurrentLocale(this)));
        views.setTextViewText(R.id.ringtone_category_name_tv, Utils.ReturnLocalizedCategoryName(ritem.getCategoryID(), this));
        views.setTextViewText(R.id.durration_tv, ritem.getRingtoneDurration());

        //play the sound from widget, request code is the appWidgetId
        Intent updateIntent=new Intent(getApplicationContext(), WidgetSoundPlayReceiver.class);
        updateIntent.putExtra(CustomWidgetProvider.USE_SOUND_WIDGET_BUNDLE_KEY, ritem);
        // Using mAppWidgetId as the request code gives each widget its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces an earlier one for the same id, so the extra carries the
        // newly chosen ringtone.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(getApplicationContext(), mAppWidgetId, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.play_wrap, pendingIntent);


        //Go to app from widget
        int requestCode = (int) System.currentTimeMillis();
        Intent intent = new Intent(this.getApplicationContext(), WidgetSoundPlayReceiver.class);
        intent.setAction(WidgetSoundPlayReceiver.GO_TO_APP_ACTION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent goToAppPendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_left_part_wrapper, goToAppPendingIntent);
        views.setOnClickPendingIntent(R.id.widget_right_part_wrapper, goToAppPendingIntent);

        // The widget starts showing the play icon tinted with the app colour. RemoteViews calls
        // setColorFilter by name with that int.
        views.setImageViewResource(R.id.play_stop_iv, R.drawable.bra_widget_ico_play);
        views.setInt(R.id.play_stop_iv, "setColorFilter", ContextCompat.getColor(getApplicationContext(), R.color.officialColor));
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(mAppWidgetId, views);
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        // The host reads EXTRA_APPWIDGET_ID from a RESULT_OK result to confirm that this widget
        // was configured.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);

        // Stores the widget id, as a string, paired with the chosen ringtone, and closes the
        // database right after the write.
        WidgetsDatabase db = new WidgetsDatabase(this);
        db.addDatabaseElement(new DatabaseElement(Integer.toString(mAppWidgetId), ritem));
        db.close();

        // The activity finishes only after the result is set and the pairing stored.
        finish();
    }
}
