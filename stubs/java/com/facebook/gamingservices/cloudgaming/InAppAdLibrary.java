// Stand-in for Facebook's cloud-gaming SDK, whose ads come from the cloud-gaming daemon, which is not here: only the members the project calls.
package com.facebook.gamingservices.cloudgaming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads and shows ads by placement id, answering on the main thread. No daemon answers here, so
 * every load gets no fill, unless a test has called setFillForTests(true). A shown ad is watched
 * to its end at once.
 */
public class InAppAdLibrary {
    static final int NO_FILL = 1001;
    static final int NOT_LOADED = 1002;
    private static boolean fill = false;
    private static final Set<String> loaded = new HashSet<>();

    public static void setFillForTests(boolean hasFill) {
        fill = hasFill;
    }

    public static void loadRewardedVideo(Context context, String placementID, DaemonRequest.Callback callback) {
        load(placementID, callback);
    }

    public static void showRewardedVideo(Context context, String placementID, DaemonRequest.Callback callback) {
        show(placementID, callback);
    }

    public static void loadInterstitialAd(Context context, String placementID, DaemonRequest.Callback callback) {
        load(placementID, callback);
    }

    public static void showInterstitialAd(Context context, String placementID, DaemonRequest.Callback callback) {
        show(placementID, callback);
    }

    private static void load(String placementID, DaemonRequest.Callback callback) {
        if (fill) {
            loaded.add(placementID);
            answer(callback, success(), null);
        } else {
            answer(callback, null, new FacebookRequestError(NO_FILL, "No fill"));
        }
    }

    private static void show(String placementID, DaemonRequest.Callback callback) {
        if (loaded.remove(placementID))
            answer(callback, success(), null);
        else
            answer(callback, null, new FacebookRequestError(NOT_LOADED, "Ad not loaded"));
    }

    private static JSONObject success() {
        try {
            return new JSONObject().put("success", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(final DaemonRequest.Callback callback, JSONObject json, FacebookRequestError error) {
        final GraphResponse response = new GraphResponse(json, error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
