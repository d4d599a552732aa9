/*
 * Runs a device integrity check through Google Play services SafetyNet. start2 makes sure Play
 * services are usable, then starts two asynchronous branches side by side: an attestation request
 * with a freshly built nonce, and a Verify Apps check that lists harmful apps. The callbacks of
 * both branches write the shared fields errorCode, appsCheckStatus, attestationToken and
 * harmfulApps. Whichever branch finishes reads those fields to decide whether to wait for the
 * other, to start sending the result through JNIBridge, or to send a tracking event instead. The
 * send itself waits on a background thread until the volatile ready flag is true.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import com.solsatra.android.ANMP.GloftM5HM.MainActivity;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.JNIBridge;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyNetHelper {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SafetyNetHelper instance;
    /**
     * Supplies the 32 random leading bytes of every nonce built by buildNonce.
     */
    private final Random random = new SecureRandom();
    // Error codes
    // 0 => All good, no errors
    // 1 => Google Play unavailable (not installed/updated/enabled)
    // 4 => SafetyNet failed
    private int errorCode;
    /**
     * Raw nonce passed to attest; nonce holds the same bytes decoded as UTF-8 text, which is what
     * the server receives.
     */
    private byte[] nonceBytes;
    private String nonce;
    /**
     * Null while attestation is pending, the JWS result on success, and an empty string after a
     * failure, so a non-null value means attestation has finished.
     */
    private String attestationToken;

    // Status codes
    // 0 => Apps check completed (can be used either with an error or with success)
    // 1 => Apps check failed
    // 2 => Apps check was not attempted
    private int appsCheckStatus;

    /**
     * Stays null until listHarmfulApps succeeds, so a non-null list tells the attestation callback
     * that the apps check is done.
     */
    private List<HarmfulAppsData> harmfulApps;
    /**
     * Volatile because the polling thread in startSendWhenReady reads it while other threads
     * change it; onTrackingEvent clears it to arm another send.
     */
    public volatile boolean ready = false;
    /**
     * Milliseconds taken when requestAttestation runs; it is embedded in the nonce data and also
     * sent next to the nonce.
     */
    private long timestamp = 0;
    private boolean trackingEnabled = true;
    private boolean reportEnabled = true;
    private String harmfulAppsInfo = "";

    // Waits on a background thread until ready is set, then sends the response
    private void startSendWhenReady() {
        new Thread() {
            public void run() {
                // Polls every 500 ms with no time limit; an interrupt only cuts one sleep short,
                // and the loop keeps waiting.
                while (!ready) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
                sendResponseToServer();
            }
        }.start();
    }

    private void requestVerifyApps() {
        SafetyNet.getClient(MainActivity.instance).enableVerifyApps()
                .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {
                    @Override
                    public void onComplete(Task<SafetyNetApi.VerifyAppsUserResponse> task) {
                        if (task.isSuccessful()) {
                            SafetyNetApi.VerifyAppsUserResponse result = task.getResult();
                            if (result.isVerifyAppsEnabled()) {
                                // The user has consented to enable Verify Apps.
                                fetchHarmfulApps();
                            } else {
                                // If the user declines, status 1 lets reportTracking either send a
                                // tracking event, when attestation failed, or start the send, when
                                // attestation already succeeded.
                                appsCheckStatus = 1;
                                reportTracking();
                            }
                        } else {
                            appsCheckStatus = 1;
                            reportTracking();
                        }
                    }
                });
    }

    private OnSuccessListener<SafetyNetApi.AttestationResponse> attestationSuccessListener =
            new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                @Override
                public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
                    attestationToken = attestationResponse.getJwsResult();

                    // A success callback without a JWS result counts as a SafetyNet failure, code
                    // 4.
                    if (attestationToken == null) {
                        errorCode = 4;
                        reportTracking();
                    } else {
                        // The send starts once the apps check has ended too: here when it already
                        // failed (non-zero status) or fetched the harmful apps; else its end starts it.
                        if (appsCheckStatus != 0 || harmfulApps != null) startSendWhenReady();
                    }

                }
            };

    private OnFailureListener attestationFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            // The empty token marks attestation as finished, and errorCode 4 keeps reportTracking
            // and fetchHarmfulApps from starting a send with it.
            attestationToken = "";
            errorCode = 4;
            reportTracking();
        }
    };


    private void fetchHarmfulApps() {
        SafetyNet.getClient(MainActivity.instance).listHarmfulApps()
                .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.HarmfulAppsResponse>() {
                    @Override
                    public void onComplete(Task<SafetyNetApi.HarmfulAppsResponse> task) {
                        if (task.isSuccessful()) {
                            appsCheckStatus = 0;
                            SafetyNetApi.HarmfulAppsResponse result = task.getResult();
                            harmfulApps = result.getHarmfulAppsList();
                            if (!harmfulApps.isEmpty()) {
                                for (HarmfulAppsData app : harmfulApps) {
                                }
                            }
                            // The send starts when attestation has already succeeded; after a
                            // failed one this becomes a tracking report.
                            if (errorCode != 0)
                                reportTracking();
                            else if (attestationToken != null)
                                startSendWhenReady();
                        } else {
                            appsCheckStatus = 1;
                            reportTracking();
                        }
                    }
                });
    }

    private void sendResponseToServer() {
        // Rebuilt on every send, so repeated sends triggered through onTrackingEvent do not append
        // the same apps twice.
        harmfulAppsInfo = "";
        if (harmfulApps != null && !harmfulApps.isEmpty()) {
            for (HarmfulAppsData app : harmfulApps) {
                // Each app adds "package,category;". Two apps give, for example, "x,1;y,2;".
                harmfulAppsInfo += app.apkPackageName + "," + app.apkCategory + ";";
            }
        }
        // The nonce text and its timestamp travel as one JSON string; a put failure leaves the
        // object missing that key instead of stopping the send.
        JSONObject nonceInfo = new JSONObject();
        try {
            nonceInfo.put("nonce", nonce);
            nonceInfo.put("timestamp", timestamp);
        } catch (JSONException e) {
        }

        // The native side receives the token, the JSON nonce info and the harmful-apps string.
        JNIBridge.SendSafetyNetResponseToServer(attestationToken, nonceInfo.toString(), harmfulAppsInfo);
    }

    public static SafetyNetHelper getInstance() {
        if (instance == null)
            instance = new SafetyNetHelper();
        return instance;
    }

    private void reportTracking() {
        // An event goes out only when both the attestation and the apps check have failed.
        // errorCode 4 with appsCheckStatus 0 sends nothing. An apps check that fails after a
        // successful attestation starts the send instead.
        if (appsCheckStatus != 0 && errorCode != 0) {
            // For example, start2 failing to enable Play services sets errorCode 1 and
            // appsCheckStatus 2, so this event carries both codes.
            JNIBridge.SendSafetyNetTrackingEvent(errorCode, reportEnabled, trackingEnabled, appsCheckStatus, harmfulAppsInfo);
        } else if (errorCode == 0 && attestationToken != null) {
            // Covers an apps check that failed or was declined after attestation had already
            // produced a token.
            startSendWhenReady();
        }
    }


    // 32 random bytes followed by the given data
    private byte[] buildNonce(String data) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The 32 random bytes alone already exceed the 16-byte minimum that requestAttestation
        // checks.
        byte[] nonceData = new byte[32];
        random.nextBytes(nonceData);
        try {
            bytes.write(nonceData);
            // getBytes uses the platform default charset.
            bytes.write(data.getBytes());
        } catch (IOException e) {
            return null;
        }

        return bytes.toByteArray();
    }

    /**
     * Code -1 asks for a resend: if the previous wait already saw ready, ready is cleared and a
     * new waiting thread starts, so the response goes out again the next time ready is set. If
     * ready is false, nothing happens. Any other code is forwarded as a tracking event with the
     * current flags, status and apps string.
     */
    public void onTrackingEvent(int errCode) {
        if (errCode == -1) {
            if (ready) {
                ready = false;
                startSendWhenReady();
            }
        } else {
            JNIBridge.SendSafetyNetTrackingEvent(errCode, reportEnabled, trackingEnabled, appsCheckStatus, harmfulAppsInfo);
        }
    }

    /**
     * When Verify Apps is already on, the harmful-apps list is fetched directly; otherwise
     * requestVerifyApps asks the user first. A failed query ends the apps check with status 1.
     */
    public void checkVerifyAppsEnabled() {
        SafetyNet.getClient(MainActivity.instance).isVerifyAppsEnabled()
                .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {
                    @Override
                    public void onComplete(Task<SafetyNetApi.VerifyAppsUserResponse> task) {
                        if (task.isSuccessful()) {
                            SafetyNetApi.VerifyAppsUserResponse result = task.getResult();
                            if (result.isVerifyAppsEnabled()) {
                                fetchHarmfulApps();
                            } else {
                                requestVerifyApps();
                            }
                        } else {
                            appsCheckStatus = 1;
                            reportTracking();
                        }
                    }
                });
    }

    public void requestAttestation() {

        // Taken before the nonce is built, so the nonce data and the timestamp sent in nonceInfo
        // carry the same value.
        timestamp = System.currentTimeMillis();
        nonceBytes = buildNonce("MC5 SafetyNet: " + timestamp);
        nonce = "";
        try {
            nonce = new String(nonceBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            nonce = "";
        }

        // A null nonce or one shorter than 16 bytes skips the request and is reported as SafetyNet
        // failure 4.
        if (nonceBytes != null && nonceBytes.length >= 16) {
            try {
                SafetyNet.getClient(MainActivity.instance).attest(nonceBytes, "API_KEY_PLACEHOLDER")
                        .addOnSuccessListener(attestationSuccessListener)
                        .addOnFailureListener(attestationFailureListener);
            } catch (Exception e) {
                // An exception thrown synchronously by attest is treated the same way as a failed
                // attestation.
                errorCode = 4;
                reportTracking();
            }
        } else {
            errorCode = 4;
            reportTracking();
        }
    }

    public void start2() {

        // Both codes, the token and the app list are reset on each start, so a previous run's
        // result neither blocks nor triggers a report or a send.
        errorCode = 0;
        appsCheckStatus = 0;
        attestationToken = null;
        harmfulApps = null;

        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isGooglePlayServicesAvailable(SUtils.getApplicationContext()) == ConnectionResult.SUCCESS) {
            // The two requests run concurrently and may finish in either order, which is why each
            // callback checks the other branch's fields before reporting or sending.
            requestAttestation();
            checkVerifyAppsEnabled();
        } else {
            availability.makeGooglePlayServicesAvailable(MainActivity.instance).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        requestAttestation();
                        checkVerifyAppsEnabled();
                    } else {
                        errorCode = 1;
                        // Status 2 marks the apps check as not attempted; together with errorCode
                        // 1 both values are non-zero, so reportTracking sends a tracking event.
                        appsCheckStatus = 2;
                        reportTracking();
                    }
                }
            });
        }
    }
}
