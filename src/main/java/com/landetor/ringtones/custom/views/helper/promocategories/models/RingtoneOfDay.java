/*
 * Represents one promo ringtone candidate and keeps its day-long window in shared preferences,
 * under a key built from its category ID and name. isRingtoneValidForRingtoneOfTheDay stamps the
 * current time on the first passing check and stays true for 24 hours after it.
 * ResetTimeItWasFirstSet reopens the window, and GetRemainingTimeUntilInvalidation reports what is
 * left of it.
 */
package com.landetor.ringtones.custom.views.helper.promocategories.models;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;

import java.util.Calendar;

public class RingtoneOfDay {
    private String ringtoneName;
    private CategoryModel ringtoneCategory;
    /**
     * 86,400,000 ms; the product fits in an int before widening to long.
     */
    private final long oneDayInMs = 1000 * 60 * 60 * 24;
    /**
     * Rank given by RingtoneChooser while it builds its final list.
     */
    private int positionInFinalPromoRingtoneList = 0;

    public RingtoneOfDay(String ringtoneName, CategoryModel ringtoneCategory) {
        this.ringtoneName = ringtoneName;
        this.ringtoneCategory = ringtoneCategory;
    }

    public int getPositionInFinalPromoRingtoneList() {
        return positionInFinalPromoRingtoneList;
    }

    public void setPositionInFinalPromoRingtoneList(int positionInFinalPromoRingtoneList) {
        this.positionInFinalPromoRingtoneList = positionInFinalPromoRingtoneList;
    }

    private String getPromoUniqueRingtoneId(){
        return "promo" + ringtoneCategory.getCategoryID() + ringtoneName;
    }

    private long getTimeInMsItWasFirstChoosen(){
        // -1 marks a ringtone that was never chosen or has been reset.
        return AppClass.getSharedPreferences().getLong(getPromoUniqueRingtoneId(), -1);
    }

    private void setTimeInMsItWasFirstChoosen(long timeInMs){
        AppClass.getSharedPreferences().edit().putLong(getPromoUniqueRingtoneId(), timeInMs).apply();
    }

    public String getRingtoneName() {
        return ringtoneName;
    }

    public CategoryModel getRingtoneCategory() {
        return ringtoneCategory;
    }

    private boolean checkTimeConditionForRingtoneOfDay(){
        if(getTimeInMsItWasFirstChoosen() < 0){
            // First time chosen the ringtone, save the current time
            setTimeInMsItWasFirstChoosen(Calendar.getInstance().getTimeInMillis());
        }

        // At the moment of the checking, check if the difference between
        // the saved time of when the ringtone was chosen and
        // the current moment is still in the range of
        // 24 hours (which is the time we allot for the custom ringtone)
        return Calendar.getInstance().getTimeInMillis() -
                getTimeInMsItWasFirstChoosen() < oneDayInMs;
    }

    public boolean isRingtoneValidForRingtoneOfTheDay(){
        // Short-circuit order matters: only premium, still-locked categories reach the time check
        // and get stamped.
        return ringtoneCategory.isCategoryPremium(AppClass.getAppContext()) &&
               !ringtoneCategory.isPremiumCategoryUnlocked() &&
                checkTimeConditionForRingtoneOfDay();
    }

    public void ResetTimeItWasFirstSet(){
        setTimeInMsItWasFirstChoosen(-1);
    }

    /**
     * A stamp from 20 hours ago leaves 4 hours. An expired or unset stamp (-1) gives a negative
     * result, so a full day is returned instead.
     */
    public long GetRemainingTimeUntilInvalidation(){
        long remainingTime = oneDayInMs - (Calendar.getInstance().getTimeInMillis() -
                getTimeInMsItWasFirstChoosen());

        if(remainingTime < 0){
            remainingTime = oneDayInMs;
        }

        return remainingTime;
    }
}
