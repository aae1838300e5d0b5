/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

/** Reloads once the publisher key that a load lacked is set. */
class e implements j {

    private final a_2 manager;

    e(a_2 manager) {
        this.manager = manager;
    }

    @Override
    public void a() {
        a_2.startLoad(manager);
    }
}
