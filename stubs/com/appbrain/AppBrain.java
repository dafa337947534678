package com.appbrain;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppBrain SDK's entry point: there is no ad service here, so there is nothing to
 * set up and the interstitial is only logged.
 */
public final class AppBrain {
  private static final Ads ADS = new Ads();

  public static void initApp(Context context) {
  }

  public static Ads getAds() {
    return ADS;
  }

  public static final class Ads {
    public void showInterstitial(Context context) {
      Log.i("AppBrain", "interstitial shown (stand-in: nothing to display)");
    }
  }
}
