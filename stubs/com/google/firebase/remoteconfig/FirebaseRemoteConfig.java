// Stand-in for Firebase Remote Config: one per initialized app; its values are the defaults read
// from the XML resource it is given (there is no server, so a fetch brings no new values).
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private Map<String, String> defaults = new HashMap<>();
    private boolean fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** The Firebase app must have been initialized. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = FirebaseApp.applicationContext();
        if (app == null) {
            throw new IllegalStateException("Firebase app not initialized");
        }
        if (instance == null || instance.context != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
    }

    /** Defaults from an XML resource: defaultsMap/entry/{key, value}. */
    public void setDefaults(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value);
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException ex) {
            Log.w("FirebaseRemoteConfig", "cannot read defaults", ex);
        } finally {
            parser.close();
        }
        defaults = values;
    }

    /** There is no server, so a fetch completes at once, successfully, with no new values. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = true;
        return Tasks.forResult(null);
    }

    /** True if a fetch was waiting to be activated. */
    public boolean activateFetched() {
        boolean activated = fetched;
        fetched = false;
        return activated;
    }

    /** 0 when absent or not a number. */
    public long getLong(String key) {
        String value = defaults.get(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }

    /** "" when absent. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }
}
