// Stand-in for Fabric, the crash-reporting kit host: starting it does nothing here.
package b.a.a.a;

import android.content.Context;

import com.crashlytics.android.c.k;

public class c {

    /** Start Fabric with the given kits. */
    public static void a(Context context, k... givenKits) {
    }
}
