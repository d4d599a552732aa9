// Stand-in for Firebase Analytics (not served here, and its service cannot be reached): it keeps the
// user id and user properties on the machine and writes each logged event to the log, tag
// "FirebaseAnalytics", while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Map<String, String> userProperties = new HashMap<>();
    private boolean collectionEnabled = true;
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Unlike the SDK, which checks event names and parameters against its naming and length rules,
     * this stub logs any name and every parameter unchecked.
     */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("FirebaseAnalytics", text + " user=" + userId + " " + userProperties);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        // A null value is stored and logged as name=null, while the SDK removes the property when
        // the value is null.
        userProperties.put(name, value);
    }

    /**
     * The flag lives only in this object's memory, while the SDK keeps the setting across app
     * restarts.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void resetAnalyticsData() {
        userProperties.clear();
        userId = null;
    }
}
