/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: a request for an ad.
 */
package com.google.ads;

public final class AdRequest {
}
