/*
 * Builds house-ad items from three parallel resource arrays (package names, titles, icon ids) in
 * the free version and assigns them to list positions. Each item carries a marked position, with
 * -1 meaning free. ReturnHouseAdItemForPosition reuses the item already marked for a position or
 * marks the first free one. Clicking an item triggers RefreshListOfHouseAds, which drops clicked
 * items and notifies the listener. When the full app is bought the list stays empty, so every
 * lookup returns null.
 */
package com.helper.nativeads.HouseAds;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import com.landetor.template.R;
import com.helper.utils.Utils;

import java.util.ArrayList;

public class HouseAdsManager {
    private Context context;
    /**
     * The constructor calls RefreshListOfHouseAds before any listener can be set, so the first
     * notification reaches no one.
     */
    public HouseAdsManagerInterface houseAdsManagerInterface;

    public void setHouseAdsManagerInterface(HouseAdsManagerInterface houseAdsManagerInterface) {
        this.houseAdsManagerInterface = houseAdsManagerInterface;
    }

    public interface HouseAdsManagerInterface {
        void loadedStateChanged();
    }

    private ArrayList<HouseAdItem> listOfHouseAds = new ArrayList<>();
    public HouseAdsManager(Context context) {
        this.context = context;


        // Returning here leaves listOfHouseAds empty, so lookups give null and the unmark and hide
        // methods loop over nothing.
        if (Utils.IsFullAppBought(context))
        {
            // ONLY PRO VERSION
            return;
        }

        // ONLY FREE VERSION
        String[] arrayOfPackages = this.context.getResources().getStringArray(R.array.package_names_for_house_ad_apps);
        // The arrays are read with the same index i while looping over the package count, so the
        // names array needs at least as many entries or an ArrayIndexOutOfBoundsException is
        // thrown.
        String[] arrayOfAppNames = this.context.getResources().getStringArray(R.array.localized_names_for_house_ad_apps);
        TypedArray iconsArray = this.context.getResources().obtainTypedArray(R.array.app_icons_ids_for_house_ad_apps);

        HouseAdItem houseAdItem;
        for (int i=0; i<arrayOfPackages.length; i++)
        {
            houseAdItem = new HouseAdItem(context);

            houseAdItem.setAppPackage(arrayOfPackages[i]);
            houseAdItem.setAppTitle(arrayOfAppNames[i]);
            // An index with no resource yields the default -1 as the icon id.
            houseAdItem.setAppIconRID(iconsArray.getResourceId(i, -1));
            houseAdItem.setCallToAction(this.context.getString(R.string.download_now));

            // Every item gets a click callback that prunes clicked items from the list.
            houseAdItem.setHouseAdItemInterface(new HouseAdItem.HouseAdItemInterface() {
                @Override
                public void HouseAdClicked() {

                    // HOUSE AD CLICKED
                    RefreshListOfHouseAds();

                }
            });


            listOfHouseAds.add(houseAdItem);
        }

        // Recycling after the loop is possible because the icon ids are already copied into the
        // items as ints.
        iconsArray.recycle();

        // REFRESH LIST
        RefreshListOfHouseAds();
    }


    // **********************************************************************
    // *********************** INTERNAL HOUSE ADS METHODS ******************
    // **********************************************************************
    // **********************************************************************
    private void RefreshListOfHouseAds()
    {
        // CLICKED HOUSE ADS ARE NOT IMPORTANT


        ArrayList<HouseAdItem> clearedList = new ArrayList<HouseAdItem>();
        // Order is kept: with items A, B, C and only B clicked, the list becomes A, C.
        for (HouseAdItem houseAdItem : listOfHouseAds)
        {
            if (!houseAdItem.isHouseAdClicked())
            {
                // ONLY ADDING THE ADS THAT USER HASNT INTERACTED YET
                clearedList.add(houseAdItem);
            }
        }

        // SETTING UP NEW LIST OF HOUSE ADS TO THE DEFAULT LIST
        listOfHouseAds = new ArrayList<>();
        for (HouseAdItem houseAdItem : clearedList)
        {
            listOfHouseAds.add(houseAdItem);
        }

        // The listener is notified on every refresh, even when no item was removed.
        if (houseAdsManagerInterface!=null)
        {
            houseAdsManagerInterface.loadedStateChanged();
        }
    }

    /**
     * Sets every mark back to -1 so each item can be handed to any position again.
     */
    public void UnmarkAllHouseAds()
    {
        // delete all marks
        if (listOfHouseAds!=null)
        {
            for (HouseAdItem houseAdItem : listOfHouseAds)
            {
                houseAdItem.setMarkedPositionInList(-1);
            }
        }
    }

    public void UnMarkAdForPosition(int positionInList)
    {
        // find marked ad
        for (HouseAdItem houseAdItem : listOfHouseAds)
        {
            // Clears all items marked with this position, not just the first.
            if (houseAdItem.getMarkedPositionInList() == positionInList)
            {
                houseAdItem.setMarkedPositionInList(-1);
            }
        }
    }


    /**
     * Returns the first item whose mark equals the position, or null; passing -1 returns the first
     * free item.
     */
    public HouseAdItem findMarkedAdForPostion(int positionInList)
    {
        // find marked ad
        for (HouseAdItem houseAdItem : listOfHouseAds)
        {
            if (houseAdItem.getMarkedPositionInList() == positionInList)
            {
                return houseAdItem;
            }
        }

        return null;
    }

    public HouseAdItem ReturnHouseAdItemForPosition(int positionInList)
    {

        // Offline, nothing is returned and no item is marked.
        if (!Utils.isOnline(context))
        {
            return null;
        }

        // searching for location
        HouseAdItem houseAdItemOwner = findMarkedAdForPostion(positionInList);
        // Repeated requests for the same position return the same item.
        if (houseAdItemOwner!=null)
        {
            return houseAdItemOwner;
        }


        for (HouseAdItem houseAdItem : listOfHouseAds)
        {
            // Example: A marked 3, B and C free; a request for 5 marks and returns B, a request
            // for 7 returns C, and a request for 9 returns null.
            if (houseAdItem.getMarkedPositionInList()==-1)
            {
                // FREE HOUSE AD IN LIST
                // MARKING TO PROTECT FROM OVERLAP
                houseAdItem.setMarkedPositionInList(positionInList);

                return houseAdItem;
            }
        }


        return null;
    }

    /**
     * Items are only hidden with GONE; they stay in the list with their marks.
     */
    public void DestroyAllHouseAds()
    {
        if (listOfHouseAds!=null)
        {
            for (HouseAdItem houseAdItem : listOfHouseAds)
            {
                // show gone
                houseAdItem.getHouseAdCustomView().setVisibility(View.GONE);
            }
        }
    }
}
