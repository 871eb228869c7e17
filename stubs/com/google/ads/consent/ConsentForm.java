// Stand-in for the consent SDK's consent form. The app declares a form but never builds one (its
// own dialog asks for consent), so the stand-in has only the call the app makes.
package com.google.ads.consent;

public class ConsentForm {

    public void show() {
    }
}
