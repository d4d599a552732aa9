/*
 * Holds one static FirebaseAnalytics instance. Init must run first to store the context and obtain
 * that instance; until then every other method returns without doing anything. trackEventFirebase
 * logs Action, Label and an optional Value as string parameters under the given event name and
 * swallows any exception. The dummy event logs fixed values, and reset clears the collected
 * analytics data.
 */
package com.solsatra.android.ANMP.GloftM5HM.GoogleFirebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleFirebase {
    public static Context context = null;
    private static String TAG = "GoogleFirebase";
    private static FirebaseAnalytics analytics = null;
    public static void Init(Context context) {
        GoogleFirebase.context = context;
        analytics = FirebaseAnalytics.getInstance(GoogleFirebase.context);
    }
    public static void imAliveFirebase() {
        if (analytics == null)
            return;
    }
    public static void sendDummyEventFirebase() {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Action", "NONE");
        bundle.putString("Label", "NONE");
        bundle.putString("Value", "0");
        analytics.logEvent("DUMMY_EVENT_TRACK", bundle);
    }

    public static void trackEventFirebase(String eventName, String eventAction, String eventLabel,  Long eventValue) {
        try {
            if (analytics == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("Action", eventAction);
            bundle.putString("Label", eventLabel);
            // A null value leaves the Value key out rather than logging it; for example, 42L is
            // logged as the string "42".
            if( eventValue != null ) {
                bundle.putString("Value", String.valueOf(eventValue));
            }
            analytics.logEvent(eventName, bundle);
        } catch (Exception e){

        }
    }

    public static void resetAnalyticsDataFirebase(){
        if (analytics == null) {
            return;
        }
        analytics.resetAnalyticsData();
    }

}
