/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

import com.purplebrain.adbuddiz.sdk.e.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SDK's config and the publisher key. Listeners that found no key are told once one is
 * set.
 */
public class i {

    private static i instance = null;
    private final b config = new b();
    private final List<j> listeners = new ArrayList<>();
    private String publisherKey = null;

    public static synchronized i a() {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    public b b() {
        return config;
    }

    /**
     * Throws g while no publisher key is set. The stand-in has no server to refuse a key, so f
     * and e, which a_2 also catches, are never thrown.
     */
    public synchronized void c() throws com.purplebrain.adbuddiz.sdk.b.g,
            com.purplebrain.adbuddiz.sdk.b.f, com.purplebrain.adbuddiz.sdk.b.e {
        if (publisherKey == null) {
            throw new com.purplebrain.adbuddiz.sdk.b.g();
        }
    }

    public synchronized void a(j listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void a(String key) {
        List<j> waiting;
        synchronized (this) {
            publisherKey = key;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (j listener : waiting) {
            listener.a();
        }
    }
}
