// Stand-in for the Google Mobile Ads request: holds the keywords and network extras it was built
// with.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {

    private final List<String> keywords;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        keywords = new ArrayList<>(builder.keywords);
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public static class Builder {

        private final List<String> keywords = new ArrayList<>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /** Add keyword. */
        public Builder a(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /** Add network extras for an adapter. */
        public Builder a(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
            return this;
        }

        /** Build. */
        public AdRequest a() {
            return new AdRequest(this);
        }
    }
}
