/*
 * Turns the categories JSON into a list of CategoryModel and, as side effects, rebuilds
 * RingtoneChooser's static promo list and writes four preference maps keyed by category ID.
 * ParseJson walks the "categories" array once, fills a model for each entry and collects IDs into
 * four lists. Only after the whole array parses do the Mark helpers store each list with Gson as
 * an id-to-true map under its Utils key. An optional first-version gate, compared with
 * AppClass.FirstInstallBgVersionCode, decides whether the inapp, reward-video and promo keys of an
 * entry are read. The input is the text GetCategoriesTask saved, or the bundled asset.
 */
package com.helper.json.ringtones_parsers.categories;

import com.entry.EntryData;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import com.landetor.ringtones.custom.views.helper.promocategories.RingtoneOfTheDayChooser.RingtoneChooser;
import com.landetor.ringtones.custom.views.helper.promocategories.models.PromoCategoryUnlockViewModel;
import com.landetor.ringtones.custom.views.helper.promocategories.models.RingtoneOfDay;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.google.gson.Gson;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesJsonParser {

    private static final String LOG_TAG = CategoriesJsonParser.class.getSimpleName();

    private static final String categoriesRoot_JSON_TAG = "categories";

    private static final String defaultCategory_TAG = "deafult_category";

    private static final String numOfRingtones_JSON_TAG = "number_of_ringtones";
    private static final String categoryName_JSON_TAG = "category_name";

    private static final String categoryColor_JSON_TAG = "category_color";

    private static final String categoryIcon_JSON_TAG = "category_icon";

    private static final String categoryVersion_JSON_TAG = "category_version";

    private static final String packageUrl_JSON_TAG = "package_link";

    /**
     * An optional integer key; when it is present and greater than the first-install version code,
     * the gated keys of that entry are ignored.
     */
    private static final String first_version_for_lock = "first_version_for_lock";

    private static final String category_for_inapp = "inapp";

    private static final String streaming_category = "streaming_cat";

    /**
     * This key works inverted: an ID is recorded when its value is false.
     */
    private static final String categoryPremium_order_JSON_TAG = "premium_order";

    private static final String categoryRewardVideoType_JSON_TAG = "premium_reward_video";

    private static final String categoryRingtones_of_day_JSON_TAG = "promo_ringtones_of_day";

    private static final String category_promo_image_JSON_TAG = "category_promo_image";
    private static final String category_name_color_JSON_TAG = "category_name_color";
    private static final String category_call_to_action_color_JSON_TAG = "category_call_to_action_color";
    private static final String category_call_to_action_txt_color_JSON_TAG = "category_call_to_action_txt_color";

    /**
     * Reads the downloaded JSON stored in preferences, or the bundled asset when none is stored.
     * Any parse error, such as a missing required key or bad color, is logged, discards every
     * category and its promo entry and returns an empty list, and the four flag maps are then left
     * as written before.
     */
    public static ArrayList<CategoryModel> ParseJson(Context context) {
        Log.i("parser_tag", "ParseJson called ");
        // The list is replaced at the start so entries from an earlier call don't pile up; the
        // loop below appends to it.
        RingtoneChooser.promoCategoryUnlockViewModelArrayList = new ArrayList<>();
        String categoriesJsonStr = "";
        ArrayList<CategoryModel> categoryModels = new ArrayList<>();
        ArrayList<Integer> totalIdsToMarkedAsRewardVideo = new ArrayList<>();
        ArrayList<Integer> totalIdsToMarkedAsPremiumOrder = new ArrayList<>();
        ArrayList<Integer> totalIdsInApp = new ArrayList<>();
        ArrayList<Integer> totalIdsStreaming = new ArrayList<>();

        final String defaultJsonOffline = Utils.loadJSONFromAsset(context, "categories_default_json/categories.json");
        // GetCategoriesTask stores the downloaded JSON text under this key.
        String tempJSON = PreferenceManager.getDefaultSharedPreferences(context).getString("KEY_SHARED_PREFS_CATEGORIES_JSON_VER2", defaultJsonOffline);

        try {
            // If nothing is stored and the asset yields null, the method returns an empty list,
            // the promo list stays empty and none of the four maps is written.
            if (tempJSON != null) {
                categoriesJsonStr = tempJSON;

                JSONObject jsonObject = new JSONObject(categoriesJsonStr);
                JSONArray categoryArray = jsonObject.getJSONArray(categoriesRoot_JSON_TAG);
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObj = categoryArray.getJSONObject(i);
                    CategoryModel categoryModel = new CategoryModel();
                    // The link is passed through EntryData.OnContentHost before the ID is derived,
                    // so the ID comes from the returned string.
                    String packageUrl = EntryData.OnContentHost(categoryObj.getString(packageUrl_JSON_TAG));

                    // Two entries with the same link get the same ID, and in the flag maps their
                    // keys fall together.
                    categoryModel.setCategoryID(Utils.GenerateCategoryIDFromLink(packageUrl));
                    HashMap<String, String> categoryNamesHashTable = new HashMap<>();
                    JSONObject categoryNames = categoryObj.getJSONObject(categoryName_JSON_TAG);
                    Iterator<String> keys = categoryNames.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // A name that getString rejects is skipped; it does not fail the category.
                        try {
                            String categoryName = categoryNames.getString(key);
                            categoryName = Utils.RemoveUnwantedSpaces(categoryName);
                            categoryNamesHashTable.put(key, categoryName);
                        } catch (Exception e) {
                        }
                    }
                    // getBoolean, getInt and getString throw when a key is missing, so any entry
                    // missing this key or one of the other required keys fails the whole parse.
                    categoryModel.setDefaultCategory(categoryObj.getBoolean(defaultCategory_TAG));
                    categoryModel.setCategoryNameHashTable(categoryNamesHashTable);
                    categoryModel.setNumOfRingtones(categoryObj.getInt(numOfRingtones_JSON_TAG));

                    String categoryColorStr = categoryObj.getString(categoryColor_JSON_TAG);

                    // Color.parseColor throws IllegalArgumentException on an unknown format, for
                    // example "#12345", which also fails the whole parse; "#FF0000" gives
                    // 0xFFFF0000.
                    int categoryColor = Color.parseColor(categoryColorStr);
                    categoryModel.setCategoryColor(categoryColor);

                    String categoryIconUrl = EntryData.OnContentHost(categoryObj.getString(categoryIcon_JSON_TAG));
                    categoryModel.setCategoryIconUrl(categoryIconUrl);
                    categoryModel.setCategoryVersionFromJson(categoryObj.getInt(categoryVersion_JSON_TAG));

                    categoryModel.setPackageUrl(packageUrl);

                    // Records the entry's index in the source array, before any filtering by the
                    // caller.
                    categoryModel.setJsonPositionInList(i);

                    // Example: with first_version_for_lock 120 and FirstInstallBgVersionCode 115,
                    // 115 < 120 makes this false, so the inapp, reward and promo keys are ignored;
                    // with 130 or with the key absent it stays true.
                    boolean checkForFirstVerLogic = true;
                    if (categoryObj.has(first_version_for_lock)) {
                        if (AppClass.FirstInstallBgVersionCode < categoryObj.getInt(first_version_for_lock))
                            checkForFirstVerLogic = false;
                    }

                    // The ID goes into the inapp list whenever the key is present and the gate
                    // passes, whatever its boolean value, so the stored map has true for it either
                    // way.
                    if (categoryObj.has(category_for_inapp) && checkForFirstVerLogic) {
                        categoryModel.SetCategoryForInapp(categoryObj.getBoolean(category_for_inapp));
                        Log.i("parser_tag", "category for inapp: " + category_for_inapp);
                        totalIdsInApp.add(categoryModel.getCategoryID());
                    }

                    // Streaming has no first-version check; its ID is recorded only for the value
                    // true.
                    if (categoryObj.has(streaming_category)) {
                        categoryModel.SetCategoryForStreaming(categoryObj.getBoolean(streaming_category));
                        Log.i("parser_tag", "category for streaming: " + streaming_category);
                        if (categoryObj.getBoolean(streaming_category))
                            totalIdsStreaming.add(categoryModel.getCategoryID());
                    }

                    // A reward-video ID is recorded only for the value true and only when the gate
                    // passes.
                    if (categoryObj.has(categoryRewardVideoType_JSON_TAG) && checkForFirstVerLogic) {
                        if (categoryObj.getBoolean(categoryRewardVideoType_JSON_TAG)) {
                            totalIdsToMarkedAsRewardVideo.add(categoryModel.getCategoryID());
                        }
                    }

                    // premium_order is not gated; its map lists the categories whose value is
                    // false.
                    if (categoryObj.has(categoryPremium_order_JSON_TAG)) {
                        if (!categoryObj.getBoolean(categoryPremium_order_JSON_TAG)) {
                            totalIdsToMarkedAsPremiumOrder.add(categoryModel.getCategoryID());
                        }
                    }

                    // Gated like inapp; an empty array adds no promo entry because of the size
                    // check below.
                    if (categoryObj.has(categoryRingtones_of_day_JSON_TAG) && checkForFirstVerLogic) {
                        JSONArray ringtones_of_day_json_array = categoryObj.getJSONArray(categoryRingtones_of_day_JSON_TAG);
                        ArrayList<RingtoneOfDay> promoRingtones = new ArrayList<>();
                        // Each promo name is paired with the category model it came from.
                        for (int j = 0; j < ringtones_of_day_json_array.length(); j++) {
                            String ringtoneOfDayName = ringtones_of_day_json_array.getString(j);
                            promoRingtones.add(new RingtoneOfDay(ringtoneOfDayName, categoryModel));
                        }
                        if (promoRingtones.size() > 0) {
                            PromoCategoryUnlockViewModel promoCategoryUnlockViewModel = new PromoCategoryUnlockViewModel();
                            promoCategoryUnlockViewModel.setPromoCategory(categoryModel);
                            promoCategoryUnlockViewModel.setPromoRingtones(promoRingtones);

                            // The promo image and the three colors are optional, but a color that
                            // is present and can't be parsed throws and discards every category
                            // already built.
                            if (categoryObj.has(category_promo_image_JSON_TAG))
                                promoCategoryUnlockViewModel.setPromoCategoryImageUrl(EntryData.OnContentHost(categoryObj.getString(category_promo_image_JSON_TAG)));

                            if (categoryObj.has(category_name_color_JSON_TAG)) {
                                String categoryaNameColor = categoryObj.getString(category_name_color_JSON_TAG);
                                promoCategoryUnlockViewModel.setCategoryNameTxtColor(Color.parseColor(categoryaNameColor));
                            }

                            if (categoryObj.has(category_call_to_action_color_JSON_TAG)) {
                                String callToActionColor = categoryObj.getString(category_call_to_action_color_JSON_TAG);
                                promoCategoryUnlockViewModel.setCallToActionColor(Color.parseColor(callToActionColor));
                            }

                            if (categoryObj.has(category_call_to_action_txt_color_JSON_TAG)) {
                                String callToActionLabelColor = categoryObj.getString(category_call_to_action_txt_color_JSON_TAG);
                                promoCategoryUnlockViewModel.setCallToActionLabelColor(Color.parseColor(callToActionLabelColor));
                            }
                            // Promo entries are appended in JSON order.
                            RingtoneChooser.promoCategoryUnlockViewModelArrayList.add(promoCategoryUnlockViewModel);
                        }

                    }

                    categoryModels.add(categoryModel);
                }
                // The maps are written only after every entry has parsed, and each write replaces
                // the stored map as a whole, so an ID missing this time drops out.
                MarkCategoriesAsPremiumRewardVideo(totalIdsToMarkedAsRewardVideo);
                MarkCategoriesAsNotPremiumOrder(totalIdsToMarkedAsPremiumOrder);
                MarkCategoriesFoInapp(totalIdsInApp);
                MarkCategoriesFoStreaming(totalIdsStreaming);
                return categoryModels;
            }
        } catch (Exception e) {
            // Categories already built are discarded along with the failed one.
            Log.e(LOG_TAG, "categories json not parsed: " + e.getMessage());
            // No category is kept, so no promo entry of the discarded ones either.
            RingtoneChooser.promoCategoryUnlockViewModelArrayList = new ArrayList<>();
        }
        return new ArrayList<CategoryModel>();
    }

    /**
     * The four Mark helpers share one shape: IDs [3, 7] become {3→true, 7→true}, which Gson writes
     * as {"3":true,"7":true}; an empty list stores "{}".
     */
    private static void MarkCategoriesFoInapp(ArrayList<Integer> categoryIds) {
        HashMap<Integer, Boolean> inAppHashMap = new HashMap<>();
        for (int i = 0; i < categoryIds.size(); i++) {
            inAppHashMap.put(categoryIds.get(i), true);
        }
        Gson gson = new Gson();
        String hashMapString = gson.toJson(inAppHashMap);
        // apply() writes to disk in the background, but reads through the same SharedPreferences
        // see the new value at once.
        AppClass.getSharedPreferences().edit().putString(Utils.INAPP_CATEGORIES_HASH_MAP_PREFS_KEY, hashMapString).apply();
    }

    /**
     * Streaming IDs reach this list only for the value true, with no version gate.
     */
    private static void MarkCategoriesFoStreaming(ArrayList<Integer> categoryIds) {
        HashMap<Integer, Boolean> streamingHashMap = new HashMap<>();
        for (int i = 0; i < categoryIds.size(); i++) {
            streamingHashMap.put(categoryIds.get(i), true);
        }
        Gson gson = new Gson();
        String hashMapString = gson.toJson(streamingHashMap);
        AppClass.getSharedPreferences().edit().putString(Utils.STREAMING_CATEGORIES_HASH_MAP_PREFS_KEY, hashMapString).apply();
    }

    /**
     * Holds the reward-video IDs, which passed the version gate.
     */
    private static void MarkCategoriesAsPremiumRewardVideo(ArrayList<Integer> categoryIds) {
        HashMap<Integer, Boolean> premiumCategoriesHashMap = new HashMap<>();

        for (int i = 0; i < categoryIds.size(); i++) {
            premiumCategoriesHashMap.put(categoryIds.get(i), true);
        }

        Gson gson = new Gson();
        String hashMapString = gson.toJson(premiumCategoriesHashMap);
        AppClass.getSharedPreferences().edit().putString(Utils.PREMIUM_CATEGORIES_HASH_MAP_PREFS_KEY, hashMapString).apply();
    }

    /**
     * The IDs here are the categories whose premium_order was false, stored as true.
     */
    private static void MarkCategoriesAsNotPremiumOrder(ArrayList<Integer> categoryIds) {
        HashMap<Integer, Boolean> no_premiumOrderCategoriesHashMap = new HashMap<>();

        for (int i = 0; i < categoryIds.size(); i++) {
            no_premiumOrderCategoriesHashMap.put(categoryIds.get(i), true);
        }

        Gson gson = new Gson();
        String hashMapString = gson.toJson(no_premiumOrderCategoriesHashMap);
        AppClass.getSharedPreferences().edit().putString(Utils.NO_PREMIUM_ORDER_CATEGORIES_HASH_MAP_PREFS_KEY, hashMapString).apply();
    }
}
