/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.h.b;

/** Runs a fetch on its own thread. */
public class e implements Runnable {

    private final d fetcher;

    public e(d fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        fetcher.a();
    }
}
