/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.b;

/** Saved data that cannot be decoded. */
public class d extends Exception {
}
