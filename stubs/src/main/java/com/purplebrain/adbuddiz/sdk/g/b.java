/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.g;

/** Told when a load task has ended. */
public interface b {
    void a(h task);
}
