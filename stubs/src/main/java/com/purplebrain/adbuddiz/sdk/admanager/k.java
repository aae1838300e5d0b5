/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

/** The two listeners told when the shown ad changes. */
public class k {
    public p a = null;
    public o b = null;
}
