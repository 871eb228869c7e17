// Stand-in for the consent SDK's consent form listener: callbacks with empty bodies, overridden as
// needed.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    /** The form was loaded. */
    public void a() {
    }

    /** The form was opened. */
    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
