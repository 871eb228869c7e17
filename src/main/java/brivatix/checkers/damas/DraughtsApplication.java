/*
 * On process start, turns on AppCompat vector drawables from resources, starts Crashlytics
 * reporting through Fabric, then initializes Firebase, ignoring any exception so startup carries
 * on.
 */
package brivatix.checkers.damas;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

public class DraughtsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The core is built with disabled(false), so reporting is on.
        Fabric.with(this, new CrashlyticsCore.Builder().disabled(false).build());
        try {
            FirebaseApp.initializeApp(this);
        } catch(Exception e) {

        }
    }
}
