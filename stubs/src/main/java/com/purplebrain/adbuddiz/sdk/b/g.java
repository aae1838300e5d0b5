/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.b;

/** The SDK is not ready: no publisher key, or cacheAds not called yet. */
public class g extends Exception {
}
