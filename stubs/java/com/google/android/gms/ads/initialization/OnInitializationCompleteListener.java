// Stand-in for Google Mobile Ads 19.x OnInitializationCompleteListener (SDK not served).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
