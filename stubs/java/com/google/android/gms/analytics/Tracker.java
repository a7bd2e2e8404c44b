package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Analytics tracker: keeps its fields and logs each hit it is sent. */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", String.valueOf(anonymize));
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setClientId(String clientId) {
        set("&cid", clientId);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        if (!analytics.getAppOptOut()) {
            Map<String, String> all = new HashMap<>(fields);
            all.putAll(hit);
            Log.d("Analytics", "hit " + all);
        }
    }
}
