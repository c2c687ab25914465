// Stand-in for Google Mobile Ads 19.x AdSize (SDK not served).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
