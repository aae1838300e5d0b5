/*
 * Keeps one process-wide manager holding a pending ad (nextAdToShow) and the previously shown ad
 * (c). d(ad) and e(ad) mirror each one to its own private file, ABZ_next.abz and ABZ_prev.abz.
 * c(ad) starts a replacement load task under the lock e. It first moves any pending ad into c
 * through d(), which notifies on a background m thread when the outgoing ad differs. A time
 * throttle applies when g is set, and the state of the running task also decides whether a new one
 * starts. b() is the read side: it checks the b and g flags and the ad's display period, asks for
 * a fresh load when nothing is usable, and otherwise returns the pending ad without removing it.
 * Static helpers read the two files back, test an ad's period and criteria, and start a fetch
 * thread sized from the configuration.
 */
package com.purplebrain.adbuddiz.sdk.admanager;

import android.content.Context;
import android.view.OrientationEventListener;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.h.q;
import com.purplebrain.adbuddiz.sdk.h.s;
import com.purplebrain.adbuddiz.sdk.h.t;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad manager singleton. It holds the next ad to show (nextAdToShow) and the last dismissed ad
 * (c), and mirrors both to private files so they survive a restart.
 */
public class a_2 {

    /**
     * Volatile so the double-checked creation in a() publishes a fully built manager to other
     * threads.
     */
    private static volatile a_2 instance = null;
    public k a = null;
    public boolean b = false;
    /**
     * Lock for the check-and-replace of loadTask in c(ad).
     */
    Object e = new Object();
    com.purplebrain.adbuddiz.sdk.g.h loadTask = null;
    public com.purplebrain.adbuddiz.sdk.e.a.a_2 c = null;
    public com.purplebrain.adbuddiz.sdk.e.a.a_2 nextAdToShow = null;
    /**
     * When true, b() refuses to return an ad and c(ad) applies the throttle delay.
     */
    boolean g = false;
    OrientationEventListener orientationListener = null;

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads from each creating one.
     */
    public static a_2 a() {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2();
                }
            }
        }
        return instance;
    }

    public a_2() {
        a = new k();
        a.a = previousAdListener;
        a.b = nextAdListener;
    }

    /**
     * Reads the counts l and m from the current configuration and hands them to a fetcher run on a
     * new thread, so this call returns without waiting for it.
     */
    public static void a(Context context) {
        com.purplebrain.adbuddiz.sdk.e.b config = i.a().b();
        int minCount = config.l;
        int maxCount = config.m;
        com.purplebrain.adbuddiz.sdk.h.b.d fetcher = new com.purplebrain.adbuddiz.sdk.h.b.d(context, minCount, maxCount);
        new Thread(new com.purplebrain.adbuddiz.sdk.h.b.e(fetcher)).start();
    }

    // true when the ad is missing or outside its display period
    public static boolean a(com.purplebrain.adbuddiz.sdk.e.a.a_2 ad) {
        boolean result = true;
        if (ad != null) {
            long time = com.purplebrain.adbuddiz.sdk.h.f.a().getTime();
            result = false;
            // Both bounds are inclusive: with g() 1000 and h() 500, a time of 1500 is still inside
            // and returns false, while 1501 or 999 returns true.
            if (ad.g() > time || ad.g() + ad.h() < time) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns null when q.a yields no stored text or decoding throws b.d, while a JSONException
     * from parsing reaches the caller.
     */
    public static com.purplebrain.adbuddiz.sdk.e.a.a_2 b(Context context) throws JSONException {
        com.purplebrain.adbuddiz.sdk.e.a.a_2 ad = null;
        String nextAdInGzBase64 = q.a(context, "ABZ_next.abz");
        if (nextAdInGzBase64 != null) {
            try {
                String nextAdInGzWTime = com.purplebrain.adbuddiz.sdk.h.d.b(nextAdInGzBase64);
                ad = com.purplebrain.adbuddiz.sdk.e.a.a_2.a(new JSONObject(nextAdInGzWTime));
            } catch (com.purplebrain.adbuddiz.sdk.b.d e) {
            }
        }
        return ad;
    }

    /**
     * Stores the ad's JSON encoded with h.d.c, the form b(Context) decodes with h.d.b.
     */
    static void b(Context context, com.purplebrain.adbuddiz.sdk.e.a.a_2 ad) throws JSONException {
        q.a(context, "ABZ_next.abz", com.purplebrain.adbuddiz.sdk.h.d.c(ad.a().toString()));
    }

    /**
     * A null ad never matches, and otherwise the ad's c() decides against the criteria from
     * h.a.d.a().
     */
    public static boolean b(com.purplebrain.adbuddiz.sdk.e.a.a_2 ad) {
        com.purplebrain.adbuddiz.sdk.e.f criteria = com.purplebrain.adbuddiz.sdk.h.a.d.a();
        return ad == null ? false : ad.c().a(criteria);
    }

    /**
     * Same as b(Context) but for ABZ_prev.abz, the file e(ad) writes.
     */
    public static com.purplebrain.adbuddiz.sdk.e.a.a_2 c(Context context) throws JSONException {
        com.purplebrain.adbuddiz.sdk.e.a.a_2 ad = null;
        String prevAdInGzBase64 = q.a(context, "ABZ_prev.abz");
        if (prevAdInGzBase64 != null) {
            try {
                String prevAdInGzWTime = com.purplebrain.adbuddiz.sdk.h.d.b(prevAdInGzBase64);
                ad = com.purplebrain.adbuddiz.sdk.e.a.a_2.a(new JSONObject(prevAdInGzWTime));
            } catch (com.purplebrain.adbuddiz.sdk.b.d e1) {
            }
        }
        return ad;
    }

    /**
     * Clearing the task lets the next c(ad) call pass its null check and start a new one.
     */
    static com.purplebrain.adbuddiz.sdk.g.h clearLoadTask(a_2 manager) {
        manager.loadTask = null;
        return null;
    }

    static void startLoad(a_2 manager) {
        manager.c((com.purplebrain.adbuddiz.sdk.e.a.a_2) null);
    }

    /**
     * Only ads whose e() is ADBUDDIZ are checked, and those are cast to e.a.c to read target; any
     * other kind returns false.
     */
    static boolean checkTarget(com.purplebrain.adbuddiz.sdk.e.a.a_2 ad) {
        boolean result;
        if (ad.e() != com.purplebrain.adbuddiz.sdk.e.a.h.ADBUDDIZ) {
            result = false;
        } else {
            String adTarget = ((com.purplebrain.adbuddiz.sdk.e.a.c) ad).target;
            result = com.purplebrain.adbuddiz.sdk.h.a.n.a(AdBuddiz.getContext(), adTarget);
        }
        return result;
    }

    /**
     * Checks run in order: an unset b throws b.g, while a set g or a missing or out-of-period ad
     * first requests a new load through c(null) and then throws b.l or b.m.
     */
    public final com.purplebrain.adbuddiz.sdk.e.a.a_2 b()
            throws com.purplebrain.adbuddiz.sdk.b.g, com.purplebrain.adbuddiz.sdk.b.l,
            com.purplebrain.adbuddiz.sdk.b.m {
        if (!b) {
            throw new com.purplebrain.adbuddiz.sdk.b.g();
        }
        if (g) {
            c((com.purplebrain.adbuddiz.sdk.e.a.a_2) null);
            throw new com.purplebrain.adbuddiz.sdk.b.l();
        }
        if (nextAdToShow == null || a(nextAdToShow)) {
            c((com.purplebrain.adbuddiz.sdk.e.a.a_2) null);
            throw new com.purplebrain.adbuddiz.sdk.b.m();
        }
        com.purplebrain.adbuddiz.sdk.e.a.a_2 adToShow = nextAdToShow;
        com.purplebrain.adbuddiz.sdk.e.f criteria = com.purplebrain.adbuddiz.sdk.h.a.d.a();
        // Failing this check throws b.m without starting a load, and the ad stays pending.
        if (!adToShow.f().d.a(adToShow, criteria)) {
            throw new com.purplebrain.adbuddiz.sdk.b.m();
        }
        // The ad is returned but not cleared; nextAdToShow holds it until d() moves it into c.
        return adToShow;
    }

    /**
     * Moves the pending ad into c before asking for a replacement, so the new load starts with no
     * pending ad.
     */
    public final void c() {
        d();
        c((com.purplebrain.adbuddiz.sdk.e.a.a_2) null);
    }

    // When the limit is reached, a new load starts only after the throttle delay has passed
    public final void c(com.purplebrain.adbuddiz.sdk.e.a.a_2 ad) {
        t throttle = t.a();
        // With g true, d set 30000 ms ago and t.e() above 30000, the call returns without starting
        // anything; with g false the delay is never checked.
        if (!g || !(throttle.d != null && System.currentTimeMillis()
                - throttle.d < t.e())) {
            synchronized (e) {
                // A new task starts only if none exists, the current one reports a() true, or its
                // startCount has reached 4. Otherwise the call does nothing.
                if (loadTask == null || loadTask.a() ||
                        loadTask.startCount >= 4) {
                    try {
                        // If this throws, none of the steps below run, so throttle.d and loadTask
                        // keep their old values.
                        i.a().c();
                        if (nextAdToShow != null) {
                            // Moving the pending ad into c also deletes ABZ_next.abz.
                            d();
                        }
                        // Recorded before the task starts, so the throttle window counts from this
                        // attempt.
                        throttle.d = System.currentTimeMillis();
                        if (loadTask != null) {
                            // The old task gets f() before the reference to it is replaced.
                            loadTask.f();
                        }
                        com.purplebrain.adbuddiz.sdk.g.h task = new com.purplebrain.adbuddiz.sdk.g.h();
                        // The ad passed in travels on the new task as replacedAd; c(null) passes
                        // none.
                        task.replacedAd = ad;
                        task.adLoadedListener = adLoadedListener;
                        task.a(loadEndListener);
                        task.e();
                        loadTask = task;
                    } catch (com.purplebrain.adbuddiz.sdk.b.g e) {
                        // b.g and b.f are reported to publisherKeyListener; b.e is dropped
                        // silently.
                        i.a().a(publisherKeyListener);
                    } catch (com.purplebrain.adbuddiz.sdk.b.f e) {
                        i.a().a(publisherKeyListener);
                    } catch (com.purplebrain.adbuddiz.sdk.b.e e) {
                    }
                }
            }
        }
    }

    /**
     * Notifies through m on a separate thread only when a previous ad exists and differs from the
     * pending one.
     */
    public final void d() {
        k eventHandler = a;
        com.purplebrain.adbuddiz.sdk.e.a.a_2 previous = c;
        com.purplebrain.adbuddiz.sdk.e.a.a_2 next = nextAdToShow;
        if (previous != null && !previous.equals(next)) {
            new Thread(new m(eventHandler, previous, next)).start();
        }
        // Order matters here. The old c is captured above before being overwritten, and
        // nextAdToShow is copied into c before d(null) clears it.
        c = nextAdToShow;
        d(null);
        // Writes c to ABZ_prev.abz, or deletes that file when c is null.
        e(c);
    }

    /**
     * Keeps field and file in step: on a JSONException both are cleared and the error is logged
     * through s.a.
     */
    public final void d(com.purplebrain.adbuddiz.sdk.e.a.a_2 ad) {
        try {
            nextAdToShow = ad;
            if (ad != null) {
                b(AdBuddiz.getContext(), ad);
            } else {
                AdBuddiz.getContext()
                        .deleteFile("ABZ_next.abz");
            }
        } catch (JSONException e) {
            nextAdToShow = null;
            AdBuddiz.getContext()
                    .deleteFile("ABZ_next.abz");
            s.a("ABAdManager.setNextAdToShowAndSaveOnDisk() Exception :", e);
        }
    }

    /**
     * Mirror of d(ad) for c and ABZ_prev.abz, with the same clear-and-log path on a JSONException.
     */
    public final void e(com.purplebrain.adbuddiz.sdk.e.a.a_2 ad) {
        try {
            c = ad;
            if (ad != null) {
                q.a(AdBuddiz.getContext(), "ABZ_prev.abz",
                        com.purplebrain.adbuddiz.sdk.h.d.c(ad.a().toString()));
            } else {
                AdBuddiz.getContext()
                        .deleteFile("ABZ_prev.abz");
            }
        } catch (JSONException e) {
            c = null;
            AdBuddiz.getContext()
                    .deleteFile("ABZ_prev.abz");
            s.a("ABAdManager.setLastDismissedAdAndSaveOnDisk() Exception :", e);
        }
    }

    private com.purplebrain.adbuddiz.sdk.g.b loadEndListener = new c(this);

    private com.purplebrain.adbuddiz.sdk.g.i adLoadedListener = new d(this);

    private j publisherKeyListener = new e(this);
    /**
     * Although declared after the constructor, these initializers run before its body, so the
     * constructor hands k non-null listeners.
     */
    private p previousAdListener = new f(this);
    private o nextAdListener = new g(this);
}
