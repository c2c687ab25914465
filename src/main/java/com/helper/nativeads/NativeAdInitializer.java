/*
 * Pairs a list position with a native ad unit ID; the position can be changed after construction,
 * the ID cannot.
 */
package com.helper.nativeads;

public class NativeAdInitializer {
    int positionInList;
    String nativeAD_ID;

    public NativeAdInitializer(int positionInList, String nativeAD_ID) {
        this.positionInList = positionInList;
        this.nativeAD_ID = nativeAD_ID;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public String getNativeAD_ID() {
        return nativeAD_ID;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }
}
