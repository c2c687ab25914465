package com.helper.nativeads.HouseAds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** A house ad keeps the list position that marked it and is given up once clicked. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdItemTest {

    @Test
    public void eachPositionKeepsItsAdAndAClickedAdIsDropped() {
        // Robolectric's networks have no type name, which Utils.isOnline reads; a device's have one.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");

        // Built after the patch above, so every isOnline read this test triggers sees named
        // networks.
        HouseAdsManager manager = new HouseAdsManager(RuntimeEnvironment.getApplication());
        HouseAdItem first = manager.ReturnHouseAdItemForPosition(3);
        // The same position yields the very same item; another position gets its own.
        assertSame(first, manager.ReturnHouseAdItemForPosition(3));
        assertNotSame(first, manager.ReturnHouseAdItemForPosition(8));

        first.getHouseAdCustomView().performClick();
        // The click frees position 3, so asking again gives a new item.
        assertNotSame(first, manager.ReturnHouseAdItemForPosition(3));
    }
}
