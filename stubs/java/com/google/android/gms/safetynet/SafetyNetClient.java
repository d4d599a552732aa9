package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the SafetyNet client (see SafetyNet): each task fails with "API not connected",
 * as the real client's tasks do without Play services. No token or scan result is made up.
 */
public class SafetyNetClient {
    private static <T> Task<T> unavailable() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        return unavailable();
    }

    public Task<SafetyNetApi.VerifyAppsUserResponse> enableVerifyApps() {
        return unavailable();
    }

    public Task<SafetyNetApi.VerifyAppsUserResponse> isVerifyAppsEnabled() {
        return unavailable();
    }

    public Task<SafetyNetApi.HarmfulAppsResponse> listHarmfulApps() {
        return unavailable();
    }
}
