/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.e;

/** The SDK's config, held by admanager.i. */
public class b {
    /** The fewest and the most ads that one fetch asks for. */
    public int l = 1;
    public int m = 3;
    /** How long a loaded ad may be shown, in ms. */
    public long n = 24 * 60 * 60 * 1000L;
    /** The rules that an ad must meet to show. */
    public f d = new f();
}
