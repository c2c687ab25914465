/*
 * Holds one house ad and the HoseAdCustomView created with it. The item listens to that view's
 * clicks: a click sets the clicked flag, opens the app by its stored package through Utils, and
 * then tells the listener, if one is set. The view can hand back its item through
 * ReturnHouseAdItem, so code that holds only the view can reach the item.
 */
package com.helper.nativeads.HouseAds;

import android.content.Context;

import com.landetor.ringtones.custom.views.native_and_house.HoseAdCustomView;
import com.helper.utils.Utils;

/**
 * One house ad (an app of ours) with its own view. The manager marks it with the list position
 * that shows it; -1 means free. A click opens the app's store page and drops the ad.
 */
public class HouseAdItem {

    public interface HouseAdItemInterface {
        void HouseAdClicked();
    }

    private Context context;
    private String appPackage;
    private String appTitle;
    private int appIconRID;
    private String callToAction;
    /**
     * Once set, it stays true; nothing here resets it.
     */
    private boolean houseAdClicked = false;
    private boolean populated = false;
    /**
     * Stays -1 until the manager marks a position.
     */
    private int markedPositionInList = -1;
    private HouseAdItemInterface houseAdItemInterface;
    private HoseAdCustomView houseAdCustomView;

    public HouseAdItem(Context context) {
        this.context = context;
        houseAdCustomView = new HoseAdCustomView(context);
        houseAdCustomView.setHouseAdCustomViewInterface(new HoseAdCustomView.HouseAdCustomViewInterface() {
            @Override
            public void HouseAdCustomViewClicked() {
                houseAdClicked = true;
                // appPackage must be set before the view can be clicked, or null is passed on.
                Utils.OpenHouseAdApp(HouseAdItem.this.context, appPackage);
                if (houseAdItemInterface != null)
                    houseAdItemInterface.HouseAdClicked();
            }

            @Override
            public HouseAdItem ReturnHouseAdItem() {
                return HouseAdItem.this;
            }
        });
    }

    /**
     * The flag keeps PopulateHouseAd from running more than once for the same view.
     */
    public void IfNotPopulatedPopulateCustomView() {
        if (!populated) {
            houseAdCustomView.PopulateHouseAd();
            populated = true;
        }
    }

    public HoseAdCustomView getHouseAdCustomView() {
        return houseAdCustomView;
    }

    public void setHouseAdItemInterface(HouseAdItemInterface houseAdItemInterface) {
        this.houseAdItemInterface = houseAdItemInterface;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public int getAppIconRID() {
        return appIconRID;
    }

    public void setAppIconRID(int appIconRID) {
        this.appIconRID = appIconRID;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public boolean isHouseAdClicked() {
        return houseAdClicked;
    }

    public int getMarkedPositionInList() {
        return markedPositionInList;
    }

    public void setMarkedPositionInList(int markedPositionInList) {
        this.markedPositionInList = markedPositionInList;
    }
}
