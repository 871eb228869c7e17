// Stand-in for the Crashlytics core kit, with its builder: it reports nothing.
package com.crashlytics.android.c;

public class k {

    private k() {
    }

    public static class a_2 {

        /** Set disabled. */
        public a_2 a(boolean isDisabled) {
            return this;
        }

        /** Build. */
        public k a() {
            return new k();
        }
    }
}
