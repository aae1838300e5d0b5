/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.e.a;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad for an app, named by its package. */
public class c extends a_2 {

    public final String target;

    public c(String id, long start, long duration, String target) {
        super(id, start, duration);
        this.target = target;
    }

    @Override
    public h e() {
        return h.ADBUDDIZ;
    }

    @Override
    public JSONObject a() throws JSONException {
        return super.a().put("target", target);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && target.equals(((c) o).target);
    }
}
