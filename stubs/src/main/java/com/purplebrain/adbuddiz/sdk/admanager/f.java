/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

import com.purplebrain.adbuddiz.sdk.h.s;

/** Notes when the app of the ad shown last has been installed. */
class f implements p {

    f(a_2 manager) {
    }

    @Override
    public void a(com.purplebrain.adbuddiz.sdk.e.a.a_2 previous) {
        if (a_2.checkTarget(previous)) {
            s.a("ABAdManager: the app of the last shown ad is installed", null);
        }
    }
}
