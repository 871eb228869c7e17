package brivatix.checkers.damas;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import b.a.a.a.c;

import com.crashlytics.android.c.k;

public class DraughtsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        c.a(this, new k.a_2().a(false).a());
        // Any exception thrown by this initialisation is swallowed, so application startup
        // continues without it.
        try {
            com.google.firebase.a_2.a(this);
        } catch(Exception e) {

        }
    }
}
