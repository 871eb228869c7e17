// Stand-in for Google App Invites: its builder makes the invitation intent, carrying the title,
// message, deep link and call-to-action text as extras.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {

    public static class IntentBuilder {

        private final Intent intent =
                new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");

        public IntentBuilder(String title) {
            intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }

        /**
         * Any message length is accepted in this stub, whereas the real builder throws
         * IllegalArgumentException for a message that is too long.
         */
        public IntentBuilder setMessage(String message) {
            intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK", deepLink);
            return this;
        }

        public IntentBuilder setCallToActionText(String callToAction) {
            intent.putExtra("com.google.android.gms.appinvite.CALL_TO_ACTION", callToAction);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
