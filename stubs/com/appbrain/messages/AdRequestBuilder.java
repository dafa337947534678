package com.appbrain.messages;

/**
 * Stand-in for the builder of the AppBrain ad request message.
 */
public final class AdRequestBuilder {
  public AdRequestMessage build() {
    return new AdRequestMessage();
  }
}
