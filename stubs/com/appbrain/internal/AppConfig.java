package com.appbrain.internal;

import android.content.Context;

/**
 * Stand-in for the AppBrain SDK's server-sent settings: no server sends any here, so every setting
 * reads as its default, a banner may always show and an impression always may start the service.
 */
final class AppConfig {
  private static final AppConfig INSTANCE = new AppConfig();
  private final Settings settings = new Settings();

  static AppConfig getInstance() {
    return INSTANCE;
  }

  void initialize(Context context, boolean fromBanner) {
  }

  Settings getSettings() {
    return settings;
  }

  double getBannerProbability(boolean childDirected) {
    return 1.0;
  }

  int getServiceRateExponent() {
    return 0;
  }

  static final class Settings {
    String get(String key, String defaultValue) {
      return defaultValue;
    }
  }
}
