package com.google.android.gms.safetynet;

import java.util.List;

/** Stand-in for the SafetyNet answer types (see SafetyNet); the stand-in client never makes one. */
public interface SafetyNetApi {
    interface AttestationResponse {
        String getJwsResult();
    }

    interface VerifyAppsUserResponse {
        boolean isVerifyAppsEnabled();
    }

    interface HarmfulAppsResponse {
        List<HarmfulAppsData> getHarmfulAppsList();
    }
}
