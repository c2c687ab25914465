// Stand-in for MoPub's SdkInitializationListener (SDK not served).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
