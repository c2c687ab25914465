/*
 * Holds what one promo page shows: the category, its candidate ringtones, text and button colors,
 * and an image URL sized to the screen. The preview width is fixed in the constructor from
 * Utils.screenWidth and later written into the URL by setPromoCategoryImageUrl. The screen width
 * must therefore be known when the object is built.
 */
package com.landetor.ringtones.custom.views.helper.promocategories.models;

import android.graphics.Color;

import com.landetor.ringtones.models.CategoryModel;
import com.helper.utils.Utils;

import java.util.ArrayList;

public class PromoCategoryUnlockViewModel {
    CategoryModel promoCategory;
    ArrayList<RingtoneOfDay> promoRingtones;
    /**
     * Pixel width that setPromoCategoryImageUrl writes into the size token.
     */
    int widthForPreview;
    int categoryNameTxtColor;
    int callToActionColor;
    int callToActionLabelColor;
    String promoCategoryImageUrl;

    /**
     * Screens wider than 1080 use a third of the width, others half. For example, 1440 gives 480
     * and 1080 gives 540.
     */
    public PromoCategoryUnlockViewModel() {
        // Set the preview image based on the screen width
        if(Utils.screenWidth > 1080)
            widthForPreview = (int)(Utils.screenWidth / 3.0f);
        else
            widthForPreview = (int)(Utils.screenWidth / 2.0f);

        // Default params
        categoryNameTxtColor = Color.parseColor("#ffffff");
        // Until set, the button and its stroke are white and the label black, as read by the pager
        // adapter.
        callToActionColor = Color.parseColor("#ffffff");
        callToActionLabelColor = Color.parseColor("#000000");
    }

    public int getCategoryNameTxtColor() {
        return categoryNameTxtColor;
    }

    public void setCategoryNameTxtColor(int categoryNameTxtColor) {
        this.categoryNameTxtColor = categoryNameTxtColor;
    }

    public int getCallToActionColor() {
        return callToActionColor;
    }

    public void setCallToActionColor(int callToActionColor) {
        this.callToActionColor = callToActionColor;
    }

    public int getCallToActionLabelColor() {
        return callToActionLabelColor;
    }

    public void setCallToActionLabelColor(int callToActionLabelColor) {
        this.callToActionLabelColor = callToActionLabelColor;
    }

    public void setPromoCategory(CategoryModel promoCategory) {
        this.promoCategory = promoCategory;
    }

    public void setPromoRingtones(ArrayList<RingtoneOfDay> promoRingtones) {
        this.promoRingtones = promoRingtones;
    }

    public CategoryModel getPromoCategory() {
        return promoCategory;
    }

    public ArrayList<RingtoneOfDay> getPromoRingtones() {
        return promoRingtones;
    }

    public String getPromoCategoryImageUrl() {
        return promoCategoryImageUrl;
    }

    public void setPromoCategoryImageUrl(String promoCategoryImageUrl) {
        // Replace the size token in the url with the preview width
        String toReplace = "s"+widthForPreview;

        // Only one token kind is swapped, and s1600 is checked before s1920. All occurrences of
        // that token are replaced, so with width 540 the path ".../s1600/x.jpg" becomes
        // ".../s540/x.jpg". URLs with neither token are stored unchanged.
        if(promoCategoryImageUrl.contains("s1600"))
            promoCategoryImageUrl = promoCategoryImageUrl.replace("s1600", toReplace);
        else if(promoCategoryImageUrl.contains("s1920"))
            promoCategoryImageUrl = promoCategoryImageUrl.replace("s1920", toReplace);

        this.promoCategoryImageUrl = promoCategoryImageUrl;
    }
}
