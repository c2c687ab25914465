package com.helper.customevent.adapter;

/**
 * Names the custom-event adapter of the native requests in AdRequest.Builder.addCustomEventExtrasBundle;
 * the class itself holds no code.
 */
public class AdmobNativeFeedAdAdapter {
}
