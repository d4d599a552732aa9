package com.google.android.gms.safetynet;

import android.app.Activity;

/**
 * Stand-in for Google's SafetyNet entry point. Device attestation and the Verify Apps scan are
 * services of Google's servers and Play services, which cannot be had here: the client answers
 * every call as unavailable.
 */
public final class SafetyNet {
    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
