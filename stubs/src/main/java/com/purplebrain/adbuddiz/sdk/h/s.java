/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.h;

import android.util.Log;

/** The SDK's log. */
public class s {
    public static void a(String message, Throwable error) {
        Log.w("AdBuddiz", message, error);
    }
}
