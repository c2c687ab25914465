// Stand-in for MoPub's MoPub entry point (SDK not served): initialising does nothing.
package com.mopub.common;

import android.content.Context;

public final class MoPub {
    private MoPub() {
    }

    /**
     * Never initialises or calls the listener here, unlike MoPub.
     */
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener sdkInitializationListener) {
    }
}
