package com.appbrain.internal;

/**
 * Stand-in for one of the AppBrain SDK's server ad layouts.
 */
final class TertiaryAdLayout extends AdBannerLayout {
  TertiaryAdLayout() {
    super(BannerStyles.designs[2]);
  }
}
