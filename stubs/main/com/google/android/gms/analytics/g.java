/*
 * Stand-in for the analytics library's exception parser (not served here), under the short name
 * that AppController calls: it turns an exception into a one-line description.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class g {

    public g(Context context, Collection<String> packages) {
    }

    public String a(String threadName, Throwable throwable) {
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage()
                + " {" + threadName + "}";
    }
}
