package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's ad request: there is no ad service here, so a request carries
 * nothing.
 */
public class AdRequest {
}
