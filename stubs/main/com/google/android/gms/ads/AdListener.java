/*
 * Stand-in for the ads library's listener (not served here): c() is called when an ad closes,
 * which never happens since the stand-in shows none.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void c() {
    }
}
