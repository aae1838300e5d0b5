/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.h.a;

import com.purplebrain.adbuddiz.sdk.e.f;

/** This device's targeting criteria. */
public class d {
    public static f a() {
        return new f();
    }
}
