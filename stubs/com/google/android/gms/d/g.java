// Stand-in for a Google Play services task that has already completed; completion listeners are
// called on the main thread.
package com.google.android.gms.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class g<TResult> {

    private final boolean successful;

    public g(boolean successful) {
        this.successful = successful;
    }

    /** Add on complete listener. */
    public g<TResult> a(Activity activity, final c<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    /** Is successful. */
    public boolean b() {
        return successful;
    }
}
