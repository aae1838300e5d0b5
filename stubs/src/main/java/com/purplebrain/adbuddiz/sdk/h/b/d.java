/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.h.b;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.h.s;

/** Fetch of the ads to come. There is no ad server to ask, so it requests nothing. */
public class d {

    private final int minCount;
    private final int maxCount;

    public d(Context context, int minCount, int maxCount) {
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    void a() {
        s.a("Fetch of " + minCount + " to " + maxCount + " ads: no ad server, nothing requested", null);
    }
}
