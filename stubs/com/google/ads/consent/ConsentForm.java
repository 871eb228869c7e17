// Stand-in for the consent SDK's consent form: showing it only reports to its listener that it
// was opened.
package com.google.ads.consent;

public class ConsentForm {

    private final ConsentFormListener listener;

    public ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Show. */
    public void a() {
        listener.b();
    }
}
