// Stand-in for the consent SDK's consent information: one per app, keeping the consent status in
// shared preferences; a status request is answered later on the main thread with the stored
// status, and the user's location counts as unknown, so consent must be asked.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    /** All state is in the app's preferences, so all instances for one app share it. */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString("consent_status", consentStatus.name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds,
                                         final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus
                .valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()))));
    }

    /** The location is unknown here. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
