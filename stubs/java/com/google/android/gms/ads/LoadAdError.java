// Stand-in for Google Mobile Ads 19.x LoadAdError (SDK not served).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }
}
