// Stand-in for the Google Mobile Ads listener: callbacks with empty bodies, overridden as needed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
