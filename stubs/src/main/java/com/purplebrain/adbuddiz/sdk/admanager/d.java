/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

/** Takes the ad that the load task made and keeps it as the next one to show. */
class d implements com.purplebrain.adbuddiz.sdk.g.i {

    private final a_2 manager;

    d(a_2 manager) {
        this.manager = manager;
    }

    @Override
    public void a(com.purplebrain.adbuddiz.sdk.e.a.a_2 ad) {
        manager.d(ad);
    }
}
