package com.appbrain.internal;

/**
 * Stand-in for an AppBrain banner colour scheme: a background and a text colour; buttons swap them.
 */
final class ColorScheme {
  final int background;
  final int text;

  ColorScheme(int background, int text) {
    this.background = background;
    this.text = text;
  }
}
