// Stand-in for the Google Mobile Ads listener: callbacks with empty bodies, overridden as needed.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was loaded. */
    public void e() {
    }

    /** The ad was closed. */
    public void c() {
    }
}
