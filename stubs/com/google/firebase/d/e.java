// Stand-in for the Firebase Remote Config settings, with their builder.
package com.google.firebase.d;

public class e {

    private e() {
    }

    public static class a_2 {

        /** Set developer mode. */
        public a_2 a(boolean enabled) {
            return this;
        }

        /** Build. */
        public e a() {
            return new e();
        }
    }
}
