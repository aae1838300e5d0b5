/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.b;

/** Loading is throttled for now. */
public class l extends Exception {
}
