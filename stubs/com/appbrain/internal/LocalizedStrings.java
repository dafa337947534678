package com.appbrain.internal;

/**
 * Stand-in for the AppBrain SDK's banner texts: the titles (ids 5, 7, 8, 9) and button words
 * (ids 2, 3, 6) of BannerController, in English only.
 */
final class LocalizedStrings {
  private static final String[] ENGLISH = {null, null, "Install", "Get it", null, "Free games",
      "Try it", "More apps", "Top apps", "Apps you may like"};

  static String getString(int id, String language) {
    return ENGLISH[id];
  }
}
