package com.google.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the old AdMob SDK's interstitial: no ad service can be reached here, so a load makes
 * the ad ready and showing it only logs and uses it up until the next load.
 */
public class InterstitialAd {
  private final String adUnitId;
  private boolean ready;

  public InterstitialAd(Activity activity, String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void loadAd(AdRequest request) {
    // Ready at once, unlike the SDK's asynchronous load.
    ready = true;
  }

  public boolean isReady() {
    return ready;
  }

  public void show() {
    Log.i("InterstitialAd", "interstitial " + adUnitId + " shown (stand-in: nothing to display)");
    ready = false;
  }
}
