/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;

/** Tells both listeners of k that the shown ad changed. */
class m implements Runnable {

    private final k listeners;
    private final a_2 previous;
    private final a_2 next;

    m(k listeners, a_2 previous, a_2 next) {
        this.listeners = listeners;
        this.previous = previous;
        this.next = next;
    }

    @Override
    public void run() {
        listeners.a.a(previous);
        listeners.b.a(next);
    }
}
