package com.appbrain.internal;

import android.view.View;

import com.appbrain.AppBrain;

/**
 * Stand-in for the AppBrain SDK's click on a house banner: shows the AppBrain interstitial.
 */
final class BannerClickListener implements View.OnClickListener {
  BannerClickListener(BannerController controller, String tag) {
  }

  @Override
  public void onClick(View v) {
    AppBrain.getAds().showInterstitial(v.getContext());
  }
}
