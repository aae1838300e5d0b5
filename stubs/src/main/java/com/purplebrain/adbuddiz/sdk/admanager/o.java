/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;

/** Told of the ad that is to show next, once the shown ad changes. */
public interface o {
    void a(a_2 next);
}
