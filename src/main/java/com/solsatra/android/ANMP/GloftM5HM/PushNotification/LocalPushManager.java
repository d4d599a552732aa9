/*
 * Saves each local push as a JSON record keyed by its local ID, then arms an RTC_WAKEUP alarm for
 * it. SetAlarm saves and then arms, TriggerAlarm rebuilds the broadcast from the saved record,
 * LoadAlarmInfo re-arms every record, and CancelAlarm disarms one alarm and deletes its record.
 * The record's content becomes a Bundle of strings that LocalPushReceiver receives.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local pushes: alarms that wake LocalPushReceiver with their content under
 * "<package>.alarm_content". Each alarm is saved by its local ID, so that it can be armed again
 * after a reboot.
 */
public class LocalPushManager {
    /**
     * The name of the preferences file. Each key is a local ID, and each value is JSON shaped like
     * {"when":millis,"content":{...}}.
     */
    static final String ALARMS = "pn_alarms";
    /**
     * Set by Init. TriggerAlarm and CancelAlarm call Init themselves, so they do not depend on
     * earlier setup.
     */
    private static AlarmManager alarmManager;

    public static void Init() {
        alarmManager = (AlarmManager) SUtils.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    /** Saves and arms a local push with the given content (body, subject, type, url...). */
    public static void SetAlarm(Context context, String lID, Bundle content, long triggerAtMillis) {
        // For example, lID "7" with content {body:"Hi"} is saved as
        // {"when":T,"content":{"body":"Hi","lID":"7"}}.
        JSONObject alarm = new JSONObject();
        try {
            alarm.put("when", triggerAtMillis);
            JSONObject values = new JSONObject();
            for (String key : content.keySet()) {
                // Every value is read as a string, so a value that is not a String reads as null,
                // and JSONObject.put with null leaves that key out.
                values.put(key, content.getString(key));
            }
            // Written after the content keys, so the ID wins over any "lID" key in the content.
            values.put("lID", lID);
            alarm.put("content", values);
        } catch (JSONException e) {
            // If building the record fails, nothing is saved and nothing is armed.
            return;
        }
        // Saving under an existing ID replaces that earlier record.
        alarms(context).edit().putString(lID, alarm.toString()).commit();
        // Arming always goes through the saved record, so a new alarm follows the same path as one
        // re-armed after a reboot.
        TriggerAlarm(context, lID);
    }

    /** Arms the saved alarm with that local ID. */
    public static void TriggerAlarm(Context context, String lID) {
        Init();
        String saved = alarms(context).getString(lID, null);
        // An unknown ID arms nothing.
        if (saved == null) return;
        try {
            JSONObject alarm = new JSONObject(saved);
            JSONObject values = alarm.getJSONObject("content");
            Bundle content = new Bundle();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                content.putString(key, values.getString(key));
            }
            Intent intent = new Intent(context, LocalPushReceiver.class);
            intent.putExtra(context.getPackageName() + ".alarm_content", content);
            // The ID's hash is the request code. Arming the same ID again updates the pending
            // intent's extras and replaces its earlier alarm. A trigger time that has already
            // passed fires immediately.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getLong("when"), PendingIntent.getBroadcast(context,
                    lID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } catch (JSONException e) {
        }
    }

    /** Arms every saved alarm again, as after a reboot. */
    public static void LoadAlarmInfo(Context context) {
        // Re-arms every saved record, including alarms that may already have fired.
        for (String lID : alarms(context).getAll().keySet()) {
            TriggerAlarm(context, lID);
        }
    }

    /** Disarms the alarm and forgets it. */
    public static void CancelAlarm(Context context, String lID) {
        Init();
        // PendingIntent matching ignores extras, so this intent without content still finds the
        // armed one. FLAG_NO_CREATE returns null when nothing is armed.
        PendingIntent pending = PendingIntent.getBroadcast(context, lID.hashCode(), new Intent(context, LocalPushReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarmManager.cancel(pending);
            pending.cancel();
        }
        // The record is removed even when nothing was armed, so LoadAlarmInfo will not arm it
        // again.
        alarms(context).edit().remove(lID).commit();
    }

    private static SharedPreferences alarms(Context context) {
        return context.getSharedPreferences(ALARMS, Context.MODE_PRIVATE);
    }
}
