/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.h;

import java.util.Date;

/** The current time. */
public class f {
    public static Date a() {
        return new Date(System.currentTimeMillis());
    }
}
