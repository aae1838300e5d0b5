/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;

/** Told of the ad that was shown last, once another takes its place. */
public interface p {
    void a(a_2 previous);
}
