// Stand-in for Firebase Cloud Messaging's RemoteMessage (the Firebase SDK is not served here):
// the data payload of one message, taken from the extras of the MESSAGING_EVENT intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras == null) return;
        // Every String extra is kept, reserved keys such as the google.* ones included, while the
        // SDK leaves those out of getData.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) data.put(key, (String) value);
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
