// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation;

import android.content.Context;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.segment.LevelPlaySegment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the settings it is given and answers init at once. No ad network answers here, so every
 * load gets no fill, unless a test has called setFillForTests(true).
 */
public class LevelPlay {
    static final List<LevelPlayImpressionDataListener> impressionListeners = new ArrayList<>();
    private static boolean fill = false;

    public static void setFillForTests(boolean hasFill) {
        fill = hasFill;
    }

    public static boolean hasFill() {
        return fill;
    }

    /**
     * This and the four setters below have empty bodies, so their settings have no effect here.
     */
    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void validateIntegration(Context context) {
    }

    public static void launchTestSuite(Context context) {
    }

    public static void setSegment(LevelPlaySegment levelPlaySegment) {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setConsent(boolean consented) {
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    /** Tells the impression listeners that the ad of adUnitId was shown. */
    public static void reportImpression(String adUnitId) {
        // The impression data carries only the adUnit key, while the SDK's impression data has
        // many more fields.
        JSONObject data = new JSONObject();
        try {
            data.put("adUnit", adUnitId);
        } catch (JSONException e) {
            return;
        }
        for (LevelPlayImpressionDataListener listener : impressionListeners)
            listener.onImpressionSuccess(new LevelPlayImpressionData(data));
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        // The listener is called on the caller's thread before init returns, while the SDK answers
        // later. Success always reports ad quality as disabled.
        if (context == null || request.appKey == null || request.appKey.isEmpty())
            listener.onInitFailed(new LevelPlayInitError("Invalid app key"));
        else
            listener.onInitSuccess(new LevelPlayConfiguration(false));
    }
}
