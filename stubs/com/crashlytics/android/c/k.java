// Stand-in for the Crashlytics core kit, with its builder: it only keeps whether it is disabled.
package com.crashlytics.android.c;

public class k {

    private final boolean disabled;

    private k(boolean disabled) {
        this.disabled = disabled;
    }

    public static class a_2 {

        private boolean disabled;

        /** Set disabled. */
        public a_2 a(boolean isDisabled) {
            disabled = isDisabled;
            return this;
        }

        /** Build. */
        public k a() {
            return new k(disabled);
        }
    }
}
