/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.h;

/** Load throttle: when the last load started, and how long to wait before the next. */
public class t {

    private static final t instance = new t();
    /** When the last load started, in ms; null before the first. */
    public Long d = null;

    public static t a() {
        return instance;
    }

    /** The wait between two loads, in ms. */
    public static long e() {
        return 60 * 1000L;
    }
}
