/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.g;

import com.purplebrain.adbuddiz.sdk.admanager.i;
import com.purplebrain.adbuddiz.sdk.e.a.a_2;
import com.purplebrain.adbuddiz.sdk.e.a.c;
import com.purplebrain.adbuddiz.sdk.h.f;

import java.util.UUID;

/**
 * Loads the next ad. There is no ad server: the task makes one plain ad whose display period
 * starts now and lasts as long as the config says.
 */
public class h {

    /** The ad that this load replaces. */
    public a_2 replacedAd = null;
    /** Gets the loaded ad. */
    public com.purplebrain.adbuddiz.sdk.g.i adLoadedListener = null;
    /** How many times the task was started. */
    public int startCount = 0;
    private b endListener = null;
    private boolean ended = false;

    /** True once the task has ended or was dropped. */
    public boolean a() {
        return ended;
    }

    public void a(b listener) {
        endListener = listener;
    }

    public void e() {
        startCount++;
        if (!ended) {
            adLoadedListener.a(
                    new c(UUID.randomUUID().toString(), f.a().getTime(), i.a().b().n, ""));
            ended = true;
        }
        if (endListener != null) {
            endListener.a(this);
        }
    }

    /** Drops the task: it hands on nothing more. */
    public void f() {
        ended = true;
    }
}
