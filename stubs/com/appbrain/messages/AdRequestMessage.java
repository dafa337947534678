package com.appbrain.messages;

/**
 * Stand-in for the AppBrain ad request message: the ad server stand-in asks nothing of it.
 */
public final class AdRequestMessage {
  public static AdRequestBuilder newBuilder() {
    return new AdRequestBuilder();
  }
}
