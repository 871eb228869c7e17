// Stand-in for Firebase Remote Config: one per initialized app; its values are the defaults read
// from the XML resource it is given (there is no server, so a fetch brings no new values).
package com.google.firebase.d;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.d.g;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class a_2 {

    private static a_2 instance;

    private final Context context;
    private Map<String, String> defaults = new HashMap<>();
    private boolean fetched;

    private a_2(Context context) {
        this.context = context;
    }

    /** Get instance; the Firebase app must have been initialized. */
    public static synchronized a_2 a() {
        Context app = com.google.firebase.a_2.applicationContext();
        if (app == null) {
            throw new IllegalStateException("Firebase app not initialized");
        }
        if (instance == null || instance.context != app) {
            instance = new a_2(app);
        }
        return instance;
    }

    /** Set config settings. */
    public void a(e configSettings) {
    }

    /** Set defaults from an XML resource: defaultsMap/entry/{key, value}. */
    public void a(int resourceId) {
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

    /** Fetch: there is no server, so it completes at once, successfully, with no new values. */
    public g<Void> a(long cacheExpirationSeconds) {
        fetched = true;
        return new g<>(true);
    }

    /** Activate fetched values: true if a fetch was waiting to be activated. */
    public boolean b() {
        boolean activated = fetched;
        fetched = false;
        return activated;
    }

    /** Get long: 0 when absent or not a number. */
    public long a(String key) {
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

    /** Get string: "" when absent. */
    public String b(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }
}
