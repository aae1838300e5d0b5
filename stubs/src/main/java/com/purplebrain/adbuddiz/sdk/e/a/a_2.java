/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.e.a;

import com.purplebrain.adbuddiz.sdk.admanager.i;
import com.purplebrain.adbuddiz.sdk.e.b;
import com.purplebrain.adbuddiz.sdk.e.f;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad and its display period, saved as JSON. The JSON holds just what it takes to come back
 * equal.
 */
public abstract class a_2 {

    private final String id;
    private final long start;
    private final long duration;

    a_2(String id, long start, long duration) {
        this.id = id;
        this.start = start;
        this.duration = duration;
    }

    public static a_2 a(JSONObject json) throws JSONException {
        return new c(json.getString("id"), json.getLong("start"), json.getLong("duration"),
                json.getString("target"));
    }

    public JSONObject a() throws JSONException {
        return new JSONObject().put("id", id).put("start", start).put("duration", duration);
    }

    /** Its targeting. */
    public f c() {
        return new f();
    }

    public abstract h e();

    /** The config whose rules it must meet. */
    public b f() {
        return i.a().b();
    }

    /** Start of the display period, in ms. */
    public long g() {
        return start;
    }

    /** Length of the display period, in ms. */
    public long h() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        a_2 ad = (a_2) o;
        return id.equals(ad.id) && start == ad.start && duration == ad.duration;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
