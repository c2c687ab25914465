package com.helper.customevent.adapter;

/**
 * Names the custom-event adapter of the rewarded video requests in AdRequest.Builder.addCustomEventExtrasBundle;
 * the class itself holds no code.
 */
public class AdmobRewardVideoAdapter {
}
