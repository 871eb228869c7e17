// Stand-in for the Google Mobile Ads request: its builder takes keywords and network extras,
// which no stand-in ad uses.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /** Add keyword. */
        public Builder a(String keyword) {
            return this;
        }

        /** Add network extras for an adapter. */
        public Builder a(Class<?> adapter, Bundle extras) {
            return this;
        }

        /** Build. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
