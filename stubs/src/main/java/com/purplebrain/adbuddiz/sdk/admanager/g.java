/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

import com.purplebrain.adbuddiz.sdk.h.s;

/** Notes when the next ad advertises an app that is already installed. */
class g implements o {

    g(a_2 manager) {
    }

    @Override
    public void a(com.purplebrain.adbuddiz.sdk.e.a.a_2 next) {
        if (next != null && a_2.checkTarget(next)) {
            s.a("ABAdManager: the next ad's app is already installed", null);
        }
    }
}
