package com.helper.customevent;

import android.os.Bundle;

/**
 * Builds the extras bundle handed to a custom-event adapter: the placement (code) id on the
 * third-party network.
 */
public class BundleBuilder {

    private static final String CODE_ID_KEY = "codeId";

    private String codeId;

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        // Each build returns a new Bundle. An unset id is put as null under "codeId".
        bundle.putString(CODE_ID_KEY, codeId);
        return bundle;
    }
}
