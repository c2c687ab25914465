/*
 * Passes each new Firebase Cloud Messaging registration token to AppsFlyer as its
 * uninstall-tracking token, after the base class has handled it.
 */
package com.helper.services;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseMessagingManager extends FirebaseMessagingService {
    @Override
    public void onNewToken(String registrationId) {
        super.onNewToken(registrationId);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), registrationId);
    }
}
