/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.e.a;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad for an app, named by its package in f_3. */
public class c extends a_2 {

    public final String f_3;

    public c(String id, long start, long duration, String target) {
        super(id, start, duration);
        f_3 = target;
    }

    @Override
    public h e() {
        return h.ADBUDDIZ;
    }

    @Override
    public JSONObject a() throws JSONException {
        return super.a().put("target", f_3);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && f_3.equals(((c) o).f_3);
    }
}
