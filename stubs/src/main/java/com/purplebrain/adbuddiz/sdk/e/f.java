/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.e;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;

/** Targeting criteria. No targeting is rebuilt: every ad meets them. */
public class f {

    public boolean a(f criteria) {
        return true;
    }

    public boolean a(a_2 ad, f criteria) {
        return true;
    }
}
