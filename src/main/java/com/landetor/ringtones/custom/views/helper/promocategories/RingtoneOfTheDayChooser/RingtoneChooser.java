/*
 * Picks the promo ringtone of the day from the shared list of category models. The list is sorted
 * and flattened round-robin into one ranked list of ringtones, and the first ringtone that passes
 * RingtoneOfDay's validity check is returned. That check stamps a first-chosen time, so a pick
 * lasts a day. When every candidate has expired, all stamps are cleared and the search runs again.
 */
package com.landetor.ringtones.custom.views.helper.promocategories.RingtoneOfTheDayChooser;

import com.landetor.ringtones.custom.views.helper.promocategories.models.PromoCategoryUnlockViewModel;
import com.landetor.ringtones.custom.views.helper.promocategories.models.RingtoneOfDay;

import java.util.ArrayList;
import java.util.Collections;

public class RingtoneChooser {

    public static RingtoneOfDay activeRingtoneOfTheDay = null;
    /**
     * Callers fill this before calling GetPotentialRingtonesOfTheDay, which reorders it in place.
     */
    public static ArrayList<PromoCategoryUnlockViewModel> promoCategoryUnlockViewModelArrayList = new ArrayList<>();

    public static RingtoneOfDay GetPotentialRingtonesOfTheDay(){
        // Order promoCategoryUnlockViewModelArrayList based on the position in json
        Collections.sort(promoCategoryUnlockViewModelArrayList, (cm1, cm2)->{
            int positionInListForCategory1 = cm1.getPromoCategory().getJsonPositionInList();
            int positionInListForCategory2 = cm2.getPromoCategory().getJsonPositionInList();

            // A larger json position sorts first, so the list ends up descending, and the backward
            // loop below reads it in ascending order.
            if(positionInListForCategory2 < positionInListForCategory1){
                return -1;
            }else if(positionInListForCategory1 == positionInListForCategory2){
                return 0;
            }else
                return 1;
        });

        ArrayList<RingtoneOfDay> finalPromoRingtoneList = new ArrayList<>();

        int currentPromoRingtoneOfCategoryIndex = 0;
        ArrayList<PromoCategoryUnlockViewModel> tempListOfModels = new ArrayList<>(promoCategoryUnlockViewModelArrayList);
        // Round k takes the k-th ringtone of each category that still has one, and drops
        // categories that run out. For example, A (position 0, two ringtones) and B (position 1,
        // one) give A0, B0, A1.
        while(tempListOfModels.size() > 0){
            // Walking backward keeps lower indices valid when remove(i) runs.
            for(int i = tempListOfModels.size() - 1; i >= 0; i--){
                if(tempListOfModels.get(i).getPromoRingtones().size() > currentPromoRingtoneOfCategoryIndex){
                    RingtoneOfDay currentElem = tempListOfModels.get(i).getPromoRingtones().get(currentPromoRingtoneOfCategoryIndex);
                    // The rank is the index the element is about to take in the final list.
                    currentElem.setPositionInFinalPromoRingtoneList(finalPromoRingtoneList.size());
                    finalPromoRingtoneList.add(currentElem);
                }else{
                    tempListOfModels.remove(i);
                }
            }

            currentPromoRingtoneOfCategoryIndex++;
        }

        // We chose the first valid ringtone (if it exists)
        RingtoneOfDay result = findNextValidRingtoneOfDay(finalPromoRingtoneList);

        // Null also covers an empty list: the reset then does nothing and null is returned.
        if(result == null){
            // This means that all ringtone were utilized for this day
            // Time to reset and rechoose the first ringtone of the day
            ResetFirstTimeChoosenForAllRingtones(finalPromoRingtoneList);
            result = findNextValidRingtoneOfDay(finalPromoRingtoneList);
        }

        return result;
    }

    /**
     * The check can stamp the returned ringtone's first-chosen time, and the loop stops at the
     * first ringtone that passes.
     */
    private static RingtoneOfDay findNextValidRingtoneOfDay(ArrayList<RingtoneOfDay> ringtonesList){
        RingtoneOfDay finalToRet = null;
        for(RingtoneOfDay ro: ringtonesList){
            if(ro.isRingtoneValidForRingtoneOfTheDay()){
                finalToRet = ro;
                break;
            }
        }

        return finalToRet;
    }

    /**
     * Stores -1 for each ringtone, so the next check treats it as never chosen.
     */
    private static void ResetFirstTimeChoosenForAllRingtones(ArrayList<RingtoneOfDay> ringtonesList){
        for(RingtoneOfDay ro: ringtonesList){
            ro.ResetTimeItWasFirstSet();
        }
    }

}
