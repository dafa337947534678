package com.appbrain.internal;

import android.content.Context;

import com.appbrain.messages.AdList;
import com.appbrain.messages.AdRequestMessage;

import java.io.IOException;

/**
 * Stand-in for the AppBrain ad server: there is no network, so it answers with the ads it holds,
 * two sample ads unless a caller hands it others. A null list stands for a server that can't be
 * reached.
 */
final class AdClient {
  private static final AdClient INSTANCE = new AdClient();
  private AdList ads = new AdList()
      .add("com.example.puzzles", "Puzzle Box", "Install", null, "sample-1", 2)
      .add("com.example.solitaire", "Solitaire", "Get it", null, "sample-2", 1);

  static AdClient get(Context context) {
    return INSTANCE;
  }

  void setAds(AdList ads) {
    this.ads = ads;
  }

  AdList fetchAds(AdRequestMessage request) throws IOException {
    if (ads == null) {
      throw new IOException("ad server can't be reached");
    }
    return ads;
  }
}
