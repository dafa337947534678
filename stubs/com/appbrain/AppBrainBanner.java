package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appbrain.internal.BannerController;

/**
 * Stand-in for the AppBrain SDK's banner view: it hands its layout attributes to its
 * BannerController, asks for an ad once attached and records the impression when its window gets
 * focus with an ad shown.
 */
public class AppBrainBanner extends FrameLayout {
  private final BannerController controller;

  public AppBrainBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
    controller = new BannerController(this);
    controller.init(attrs);
  }

  public void setBannerListener(BannerListener listener) {
    controller.setListener(listener);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    controller.requestAd();
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus && controller.adLoaded.get()) {
      controller.recordImpression();
    }
  }
}
