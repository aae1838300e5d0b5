/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

/** Told by i once a publisher key is set. */
public interface j {
    void a();
}
