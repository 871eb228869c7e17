// Stand-in for the Firebase app: initializing it records the application context, which Remote
// Config later uses to read its defaults.
package com.google.firebase;

import android.content.Context;

public class a_2 {

    private static Context appContext;

    /** Initialize the app. */
    public static void a(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** The context recorded at initialization, or null before it. */
    public static Context applicationContext() {
        return appContext;
    }
}
