// Stand-in for Google Mobile Ads 19.x AdValue (SDK not served); the stand-in ads never pay.
package com.google.android.gms.ads;

public abstract class AdValue {
    public abstract long getValueMicros();
}
