package com.helper.customevent.adapter;

/**
 * Names the custom-event adapter of the rewarded video requests in AdRequest.Builder.addCustomEventExtrasBundle;
 * the ad SDK stand-in takes any class there and has no mediation to run it.
 */
public class AdmobRewardVideoAdapter {
}
