package com.appbrain.internal;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AppBrain SDK's layouts of a server ad: each lays the ad out in one of the banner
 * designs; no image is fetched, so the image address is not shown.
 */
abstract class AdBannerLayout {
  private final BannerDesign design;

  AdBannerLayout(BannerDesign design) {
    this.design = design;
  }

  View createView(Context context, String title, String button, String drawableUrl,
      ColorScheme colors, View.OnClickListener listener) {
    return design.createView(context, title, button, colors, 0, listener);
  }
}
