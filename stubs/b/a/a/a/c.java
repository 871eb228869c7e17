// Stand-in for Fabric, the crash-reporting kit host: starting it records the app context and
// the kits it is given.
package b.a.a.a;

import android.content.Context;

import com.crashlytics.android.c.k;

public class c {

    private static Context appContext;
    private static k[] kits;

    /** Start Fabric with the given kits. */
    public static void a(Context context, k... givenKits) {
        appContext = context;
        kits = givenKits;
    }
}
