package com.appbrain.internal;

/**
 * Stand-in for one of the AppBrain SDK's server ad layouts.
 */
final class SecondaryAdLayout extends AdBannerLayout {
  SecondaryAdLayout() {
    super(BannerStyles.designs[1]);
  }
}
