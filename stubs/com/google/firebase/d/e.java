// Stand-in for the Firebase Remote Config settings, with their builder.
package com.google.firebase.d;

public class e {

    private final boolean developerMode;

    private e(boolean developerMode) {
        this.developerMode = developerMode;
    }

    public static class a_2 {

        private boolean developerMode;

        /** Set developer mode. */
        public a_2 a(boolean enabled) {
            developerMode = enabled;
            return this;
        }

        /** Build. */
        public e a() {
            return new e(developerMode);
        }
    }
}
