package com.appbrain;

/**
 * Stand-in for the AppBrain SDK's banner listener: told whether a banner request showed an ad.
 */
public interface BannerListener {
  void onAdRequestDone(boolean adLoaded);
}
