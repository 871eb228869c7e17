// Stand-in for the Firebase app: initializing it records the application context, which Remote
// Config later uses to read its defaults.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static Context appContext;

    public static void initializeApp(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** The context recorded at initialization, or null before it. */
    public static Context applicationContext() {
        return appContext;
    }
}
