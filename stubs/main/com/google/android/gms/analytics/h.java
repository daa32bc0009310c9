/*
 * Stand-in for the analytics library's tracker (not served here), under the short name that
 * AppController calls. With no analytics service to reach, each hit is written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class h {

    private final String name;
    private String screenName;

    h(String name) {
        this.name = name;
    }

    /**
     * Sets the screen name that the following hits carry.
     */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("Analytics", name + " screen=" + screenName + " " + hit);
    }
}
