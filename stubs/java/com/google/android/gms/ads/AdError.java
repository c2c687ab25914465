// Stand-in for Google Mobile Ads 19.x AdError (SDK not served).
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    /**
     * The SDK's AdError also carries a message and a domain.
     */
    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
