// Stand-in for Google Mobile Ads 19.x InitializationStatus (SDK not served).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
