package com.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.helper.utils.Utils;

/**
 * Fired by the alarm Utils.ScheduleSendingFirebaseLTVEvent sets: sends the user's total LTV event
 * (Utils sends it at most once).
 */
public class FirebaseEventReceiver extends BroadcastReceiver {

    /**
     * The intent's content is ignored: any delivery of this broadcast triggers the send.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.LogHighValueUserOverall();
    }
}
