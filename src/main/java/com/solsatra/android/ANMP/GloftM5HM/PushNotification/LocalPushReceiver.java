/*
 * Builds and posts a local push notification when an alarm broadcast arrives, but does nothing at
 * all while MainActivity reports itself visible. On a boot-completed action it either fires the
 * one alarm flagged in the extras or reloads all saved alarms through LocalPushManager. Otherwise
 * it walks the bundle stored under the package name plus ".alarm_content", picking out the body,
 * subject, type, url and lID values and copying every string value into a JSON object. Once the
 * keys run out it sets the static icon, image and sound fields on SimplifiedAndroidUtils, posts
 * the notification, records the local id and sends a package-scoped broadcast carrying the JSON.
 * Every exception is swallowed, so a failure silently shows nothing.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftM5HM.MainActivity;
import com.solsatra.android.ANMP.GloftM5HM.R;

import java.util.Iterator;

import org.json.JSONObject;

public class LocalPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The visibility check comes before the boot branch too, so a boot broadcast received
        // while the activity is visible neither triggers nor reloads alarms.
        if(MainActivity.IsActivityVisible()) {
            return;
        }
        try {
            // Init runs before both the boot branch and the notification branch.
            LocalPushManager.Init();

            // After a reboot either trigger the flagged alarm or reload all saved alarms
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()) || "android.intent.action.ACTION_BOOT_COMPLETED".equals(intent.getAction())) {
                boolean alarmTriggered = false;
                try {
                    Bundle extras = intent.getExtras();
                    // The flag counts only when "pn_ddms_flag" holds exactly "1"; a missing or
                    // null value leaves the flag false, and any exception is caught so the saved
                    // alarms are reloaded instead.
                    if (extras != null && extras.containsKey("pn_ddms_flag") && extras.getString("pn_ddms_flag").equals("1")) {
                        // The flag is set before TriggerAlarm runs, so even if TriggerAlarm
                        // throws, the method returns without reloading the saved alarms.
                        alarmTriggered = true;
                        LocalPushManager.TriggerAlarm(context, extras.getString("pn_alarm_id"));
                    }
                } catch (Exception e) {
                }
                if (alarmTriggered) {
                    return;
                }
                LocalPushManager.LoadAlarmInfo(context);
                return;
            }
            Bundle extras = intent.getExtras();
            // Filled key by key in the loop below and sent as the broadcast extra, whether or not
            // a key is one of the five read by name.
            JSONObject pushJson = new JSONObject();
            Bundle alarmContent;
            if (extras != null) {
                // The content bundle key depends on the running package; for a package "a.b" the
                // key is "a.b.alarm_content", and without that bundle nothing happens.
                alarmContent = extras.getBundle(context.getPackageName() + ".alarm_content");
                if (alarmContent != null) {
                    Iterator<String> keyIterator = alarmContent.keySet().iterator();
                    String url = null;
                    String lID = null;    // Push Notification Local ID
                    String subj = null;
                    String type = null;
                    String msg = null;    // Message

                    // Each pass either reads one key or, once none remain, runs the finishing
                    // block and breaks, so the notification is built only after every key has been
                    // seen.
                    for (; ; ) {
                        String key;
                        if (!keyIterator.hasNext()) {

                            // Both type and body are required; if either is missing, no
                            // notification, alarm cancel or broadcast happens.
                            if (type == null || msg == null) {
                                break;
                            }
                            if (subj != null) {
                                subj = subj.replace("|", "");
                            }

                            // Pipes are removed from subject and body, so "a|b" becomes "ab"; msg
                            // is known to be non-null here.
                            msg = msg.replace("|", "");

                            // A block type stops here, before the notification, the alarm cancel
                            // and the broadcast.
                            if (SimplifiedAndroidUtils.isTypeBlock(type))            // do not show PN for "block" type
                                break;

                            if (subj == null || subj.length() == 0) {
                                subj = context.getString(R.string.g2);    // fixed Title for PNs
                            }
                            // The else branches reset the static fields so values left over from
                            // an earlier notification do not carry into this one.
                            if (alarmContent.containsKey("customIcon")) {
                                SimplifiedAndroidUtils.useCustomIcon = true;
                                SimplifiedAndroidUtils.customIconName = alarmContent.getString("customIcon");
                            } else {
                                SimplifiedAndroidUtils.useCustomIcon = false;
                                SimplifiedAndroidUtils.customIconName = null;
                            }

                            if (alarmContent.containsKey("image")) {
                                SimplifiedAndroidUtils.useCustomImage = true;
                                SimplifiedAndroidUtils.customImage = alarmContent.getString("image");

                                // try the local asset image, fall back to the default image
                                RemoteImageManager.GetLocalAsset(context);
                                if (RemoteImageManager.IsImageNull()) {
                                    RemoteImageManager.LoadDefaultImage(context);
                                }
                            } else {
                                // Even without an "image" key the custom-image flag is set, with
                                // the stored "custom_pn_background" preference, or "" when unset,
                                // as the image.
                                SimplifiedAndroidUtils.useCustomImage = true;                        // assign the default image
                                SimplifiedAndroidUtils.customImage = Prefs.get(context).getString("custom_pn_background", "");

                                RemoteImageManager.LoadDefaultImage(context);
                            }

                            if (alarmContent.containsKey("sound")) {
                                SimplifiedAndroidUtils.useCustomSound = true;
                                SimplifiedAndroidUtils.customSoundName = alarmContent.getString("sound");
                            } else {
                                SimplifiedAndroidUtils.useCustomSound = false;
                                SimplifiedAndroidUtils.customSoundName = null;
                            }
                            // The launch intent and notification are built only after the static
                            // icon, image and sound fields are set for this alarm.
                            Intent launchIntent = SimplifiedAndroidUtils.getLaunchIntent(context, msg, type, url, alarmContent);
                            SimplifiedAndroidUtils.generateNotification(context, msg, subj, type, launchIntent, alarmContent);
                            // An empty or absent lID skips the cancel, the stored "pn_alarm_id"
                            // and the database backup.
                            if (lID != null && lID.length() > 0) {
                                LocalPushManager.CancelAlarm(context, lID);

                                // The shared prefs editor is created and initialised once, then
                                // reused by later receptions.
                                if (SimplifiedAndroidUtils.alarmPrefs == null) {
                                    SimplifiedAndroidUtils.alarmPrefs = new PrefsEditor(context);
                                    SimplifiedAndroidUtils.alarmPrefs.init();
                                }
                                SimplifiedAndroidUtils.alarmPrefs.putValue("pn_alarm_id", lID);

                                SimplifiedAndroidUtils.BackupDatabase();
                            }
                            Intent broadcastIntent = new Intent(SimplifiedAndroidUtils.pushBroadcastAction);
                            // Setting the package limits delivery of the broadcast to receivers in
                            // this app.
                            broadcastIntent.setPackage(context.getPackageName());
                            broadcastIntent.putExtra("get_broadcast_push", pushJson.toString());
                            context.sendBroadcast(broadcastIntent);
                            break;
                        }
                        key = keyIterator.next();    // Key

                        if (key.equals("body")) {
                            msg = alarmContent.getString("body");		// Message
                        } else if (key.equals("subject")) {
                            subj = alarmContent.getString("subject");	// Message Title
                        } else if (key.equals("type")) {
                            type = alarmContent.getString("type");
                        } else if (key.equals("url")) {
                            url = alarmContent.getString("url");	// URL
                        } else if (key.equals("lID")) {
                            lID = alarmContent.getString("lID");			// Local ID
                        }
                        // Only non-null string values are copied; a failed put is ignored and the
                        // loop goes on with the next key.
                        try {
                            if (alarmContent.getString(key) != null) {
                                pushJson.put(key, alarmContent.getString(key));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
