// Stand-in for the Google Mobile Ads entry point: initializing it does nothing here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
