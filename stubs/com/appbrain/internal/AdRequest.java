package com.appbrain.internal;

import com.appbrain.messages.AdRequestBuilder;

/**
 * Stand-in for the AppBrain SDK's server ad request: run by AsyncRunner, it starts an AdFetchTask
 * for its banner.
 */
final class AdRequest implements Runnable {
  final BannerController controller;
  final AdRequestBuilder requestBuilder;
  final AdRequestCallback callback;

  AdRequest(BannerController controller, AdRequestBuilder requestBuilder,
      AdRequestCallback callback) {
    this.controller = controller;
    this.requestBuilder = requestBuilder;
    this.callback = callback;
  }

  @Override
  public void run() {
    new AdFetchTask(this).execute();
  }
}
