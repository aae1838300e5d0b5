/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.admanager;

import com.purplebrain.adbuddiz.sdk.g.h;

/** End callback of the manager's load task: drops the task. */
class c implements com.purplebrain.adbuddiz.sdk.g.b {

    private final a_2 manager;

    c(a_2 manager) {
        this.manager = manager;
    }

    @Override
    public void a(h task) {
        a_2.clearLoadTask(manager);
    }
}
