package com.landetor.ringtones.adapters.ringtones;

import android.content.Context;

/**
 * Ringtone list of the favorites screen. It shows no native ads: that screen never refreshes ad
 * positions.
 */
public class FavoriteRingtonesAdapter extends RingtonesCustomListAdapter {

    public FavoriteRingtonesAdapter(Context context) {
        super(context);
    }

    /**
     * Left empty, so the favorites list holds ringtone rows only.
     */
    @Override
    protected void InsertNativeadsInAppropriatePositions() {
        // No native ads are inserted in this list
    }
}
