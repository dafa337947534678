package com.appbrain.internal;

import android.widget.LinearLayout;

/**
 * Stand-in for the AppBrain SDK's banner designs and colour schemes.
 */
final class BannerStyles {
  static final BannerDesign[] designs = {
      new BannerDesign(LinearLayout.HORIZONTAL, true),
      new BannerDesign(LinearLayout.VERTICAL, true),
      new BannerDesign(LinearLayout.HORIZONTAL, false)};

  static final ColorScheme[] colorSchemes = {
      new ColorScheme(0xFF1565C0, 0xFFFFFFFF),
      new ColorScheme(0xFFFFFFFF, 0xFF212121),
      new ColorScheme(0xFF212121, 0xFFFFC107),
      new ColorScheme(0xFF2E7D32, 0xFFFFFFFF)};
}
