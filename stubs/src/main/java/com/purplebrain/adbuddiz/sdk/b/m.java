/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.b;

/** No valid ad to show. */
public class m extends Exception {
}
