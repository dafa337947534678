package com.appbrain.internal;

import android.view.View;

/**
 * Stand-in for the AppBrain SDK's end of a server ad request: as the local path in
 * BannerController does, it stores whether an ad loaded, hides the banner when none did, records
 * the impression of a shown ad, ends the request and tells the listener.
 */
final class AdRequestCallback {
  private final BannerController controller;

  AdRequestCallback(BannerController controller) {
    this.controller = controller;
  }

  void onAdRequestDone(boolean adIsLoaded) {
    controller.adLoaded.set(adIsLoaded);
    if (!adIsLoaded) {
      controller.banner.setVisibility(View.GONE);
    } else if (controller.banner.hasWindowFocus()) {
      controller.recordImpression();
    }
    if (controller.listener != null) {
      controller.listener.onAdRequestDone(adIsLoaded);
    }
    controller.loading.set(false);
  }
}
