package com.appbrain.internal;

/**
 * Stand-in for one of the AppBrain SDK's server ad layouts.
 */
final class PrimaryAdLayout extends AdBannerLayout {
  PrimaryAdLayout() {
    super(BannerStyles.designs[0]);
  }
}
