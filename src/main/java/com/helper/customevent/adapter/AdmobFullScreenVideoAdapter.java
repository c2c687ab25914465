package com.helper.customevent.adapter;

/**
 * Names the custom-event adapter of the interstitial requests in AdRequest.Builder.addCustomEventExtrasBundle;
 * the class itself holds no code.
 */
public class AdmobFullScreenVideoAdapter {
}
