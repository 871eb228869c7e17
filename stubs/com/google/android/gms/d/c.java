// Stand-in for the Google Play services task completion listener.
package com.google.android.gms.d;

public interface c<TResult> {

    /** On complete. */
    void a(g<TResult> task);
}
