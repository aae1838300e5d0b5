/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.g;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;

/** Gets the ad that a load task made. */
public interface i {
    void a(a_2 ad);
}
