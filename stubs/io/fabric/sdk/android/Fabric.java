// Stand-in for Fabric, the crash-reporting kit host: starting it does nothing here.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;

public class Fabric {

    /** Start Fabric with the given kits. */
    public static void with(Context context, CrashlyticsCore... givenKits) {
    }
}
