package com.helper.customevent.adapter;

/**
 * Names the custom-event adapter of the interstitial requests in AdRequest.Builder.addCustomEventExtrasBundle;
 * the ad SDK stand-in takes any class there and has no mediation to run it.
 */
public class AdmobFullScreenVideoAdapter {
}
