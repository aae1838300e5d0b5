/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.e.a;

/** The kinds of ad. */
public enum h {
    ADBUDDIZ
}
