/*
 * Stand-in for the analytics library's entry point (not served here), under the short name that
 * AppController calls. Hits go straight to the log through h, so there is nothing to dispatch.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class d {

    private static d instance;

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    public h makeTracker(String name) {
        return new h(name);
    }

    /**
     * Sends waiting hits; the stand-in keeps none waiting.
     */
    public void f() {
    }
}
