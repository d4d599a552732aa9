/*
 * Turns Android runtime permission prompts into blocking calls that return 1 when the permission
 * is held and 0 otherwise. requestPermission first shows an explanation dialog, then starts
 * PermissionActivity and sleeps until onActivityResult passes its code back through systemResult.
 * On a denial it shows a retry or settings dialog and loops on the button code stored in
 * dialogChoice. The dialogs are posted to the UI thread while the caller polls the volatile flags,
 * so requests must come from another thread, and onPluginStart must have stored the activity
 * first. Preferences in the permissions store record whether each permission was asked before and
 * whether prompts are blocked.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.R;

import plugin.ActivityPlugin;

public class PermissionPlugin implements ActivityPlugin {
    /**
     * Set by the OK button of the explanation dialog; showExplanationMessage sleeps until it turns
     * true.
     */
    private static volatile boolean dialogDismissed;
    /**
     * Result code of PermissionActivity, 1 for granted or 2 otherwise; 0 means no answer yet, and
     * askSystemForPermission polls until it changes.
     */
    private static volatile int systemResult;
    /**
     * Host activity given in onPluginStart, used to load strings, build dialogs and start
     * activities.
     */
    private static Activity activity;
    // 1 = cancel, 2 = ask again, 3 = settings opened
    private static volatile int dialogChoice;

    /**
     * Maps a permission name to the short alias used in firstTimeAskingFor_ keys; any name not
     * listed falls back to Storage, so WRITE_EXTERNAL_STORAGE and every other unlisted permission
     * share one key.
     */
    public static String GetAliasOfPermission(String nativePermission) {
        if (nativePermission.equals("android.permission.GET_ACCOUNTS")) {
            return "Contacts";
        }
        if (nativePermission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
            return "Location";
        }
        if (nativePermission.equals("android.permission.SEND_SMS")) {
            return "Sms";
        }
        if (nativePermission.equals("android.permission.RECORD_AUDIO")) {
            return "Microphone";
        }
        if (nativePermission.equals("android.permission.READ_PHONE_STATE")) {
            return "Phone";
        }
        if (nativePermission.equals("android.permission.CAMERA")) {
            return "Camera";
        }
        if (nativePermission.equals("android.permission.POST_NOTIFICATIONS")) {
            return "Notification";
        }
        return "Storage";
    }

    /**
     * True only when no firstTimeAskingFor_ entry exists yet, so the -1 default comes back; a
     * failed preference read counts as already asked.
     */
    public static boolean IsFirstTimeAskingForPermission(String nativePermission) {
        int pref = 0;
        try {
            pref = SUtils.getPreferenceInt("firstTimeAskingFor_" + GetAliasOfPermission(nativePermission), -1, "permissions");
            if (pref == -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false before the first ask; after that, true only when PermissionActivity last
     * stored 1 under neverAskingFor_, which is keyed by the full permission name, not the alias.
     */
    public static boolean IsNeverAskAgainTicked(String nativePermission) {
        int pref = 0;
        ActivityCompat.shouldShowRequestPermissionRationale(activity, nativePermission);
        if (IsFirstTimeAskingForPermission(nativePermission)) {
            return false;
        }
        pref = SUtils.getPreferenceInt("neverAskingFor_" + nativePermission, -1, "permissions");
        if (pref == 1) {
            pref = 1;
        } else {
            pref = 0;
        }
        return pref == 1;
    }

    /**
     * The first call stores 1; a later call stores 0 unless 0 is already stored, so any stored
     * value marks the permission as asked. Preference errors are swallowed.
     */
    public static void SetAskedForPermission(String nativePermission) {
        int pref = 0;
        try {
            String key = "firstTimeAskingFor_" + GetAliasOfPermission(nativePermission);
            pref = SUtils.getPreferenceInt(key, -1, "permissions");
            if (pref == -1) {
                SUtils.setPreference(key, 1, "permissions");
            } else {
                pref = SUtils.getPreferenceInt(key, 0, "permissions");
                if (pref != 0) {
                    SUtils.setPreference(key, 0, "permissions");
                }
            }
        } catch (Exception e) {

        }

    }

    public static boolean isCameraPermissionEnabled() {
        return AndroidUtils.isPermissionEnabled("android.permission.CAMERA");
    }

    public static boolean isContactsPermissionEnabled() {
        return AndroidUtils.isPermissionEnabled("android.permission.GET_ACCOUNTS");
    }

    public static boolean isLocationPermissionEnabled() {
        return AndroidUtils.isPermissionEnabled("android.permission.ACCESS_COARSE_LOCATION");
    }

    public static boolean isMicrophonePermissionEnabled() {
        return AndroidUtils.isPermissionEnabled("android.permission.RECORD_AUDIO");
    }

    /**
     * Notifications are judged by whether they are enabled for the app, not by a grant check on
     * POST_NOTIFICATIONS.
     */
    public static boolean isNotificationPermissionEnabled() {
        boolean ok = AndroidUtils.AreNotificationsEnabled();
        if (ok) {
            return true;
        }
        return false;
    }

    public static boolean isPhonePermissionEnabled() {
        return AndroidUtils.isPermissionEnabled("android.permission.READ_PHONE_STATE");
    }

    public static boolean isSMSPermissionEnabled() {
        return AndroidUtils.isPermissionEnabled("android.permission.SEND_SMS");
    }

    public static boolean isStoragePermissionEnabled() {
        return AndroidUtils.isPermissionEnabled("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Each wrapper passes its permission and four string resources; isOptional set to true
     * suppresses the dialog shown when prompts are permanently blocked.
     */
    public static int requestCameraPermission(boolean isOptional) {
        return requestPermission("android.permission.CAMERA", R.string.cameraPermissionTitle, R.string.cameraPermissionDeniedMessage, R.string.cameraPermissionPermanentlyDeniedMessage, R.string.cameraPermissionExplanation, isOptional);
    }

    public static int requestContactsPermission(boolean isOptional) {
        return requestPermission("android.permission.GET_ACCOUNTS", R.string.contactsPermissionTitle, R.string.contactsPermissionDeniedMessage, R.string.contactsPermissionPermanentlyDeniedMessage, R.string.contactsPermissionExplanation, isOptional);
    }

    public static int requestLocationPermission(boolean isOptional) {
        return requestPermission("android.permission.ACCESS_COARSE_LOCATION", R.string.locationPermissionTitle, R.string.locationPermissionDeniedMessage, R.string.locationPermissionPermanentlyDeniedMessage, R.string.locationPermissionExplanation, isOptional);
    }

    public static int requestMicrophonePermission(boolean isOptional) {
        return requestPermission("android.permission.RECORD_AUDIO", R.string.microphonePermissionTitle, R.string.microphonePermissionDeniedMessage, R.string.microphonePermissionPermanentlyDeniedMessage, R.string.microphonePermissionExplanation, isOptional);
    }

    public static int requestNotificationPermission(boolean isOptional) {
        return requestPermission("android.permission.POST_NOTIFICATIONS", R.string.notificationPermissionTitle, R.string.notificationPermissionDeniedMessage, R.string.notificationPermissionPermanentlyDeniedMessage, R.string.notificationPermissionExplanation, isOptional);
    }

    public static int requestPermission(String nativePermission, int resIdForTitle, int resIdForMessageFirstTimeMissing, int resIdForMessageAlwaysMissing, int resIdForMessageWhyNecessary, boolean isOptional) {
        // Resolves the resources through the stored activity and inverts isOptional into
        // msgOnPermanentlyDenied, so a required permission shows the settings dialog and an
        // optional one returns 0 with no dialog.
        return requestPermission(nativePermission, activity.getString(resIdForTitle), activity.getString(resIdForMessageFirstTimeMissing), activity.getString(resIdForMessageAlwaysMissing), activity.getString(resIdForMessageWhyNecessary), !isOptional);
    }

    public static int requestPhonePermission(boolean isOptional) {
        return requestPermission("android.permission.READ_PHONE_STATE", R.string.phonePermissionTitle, R.string.phonePermissionDeniedMessage, R.string.phonePermissionPermanentlyDeniedMessage, R.string.phonePermissionExplanation, isOptional);
    }

    public static int requestSMSPermission(boolean isOptional) {
        return requestPermission("android.permission.SEND_SMS", R.string.smsPermissionTitle, R.string.smsPermissionDeniedMessage, R.string.smsPermissionPermanentlyDeniedMessage, R.string.smsPermissionExplanation, isOptional);
    }

    public static int requestStoragePermission(boolean isOptional) {
        return requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", R.string.storagePermissionTitle, R.string.storagePermissionDeniedMessage, R.string.storagePermissionPermanentlyDeniedMessage, R.string.storagePermissionExplanation, isOptional);
    }

    /**
     * Clears the previous result before starting PermissionActivity with request code 700, which
     * onActivityResult matches.
     */
    private static int askSystemForPermission(String nativePermission) {
        systemResult = 0;
        Intent intent = new Intent();
        // The activity is addressed by class name inside this app's own package, and the
        // permission goes in the permissionType extra that the activity reads.
        intent.setClassName(SUtils.getApplicationContext().getPackageName(), "com.solsatra.android.ANMP.GloftM5HM.PackageUtils.PermissionActivity");
        intent.putExtra("permissionType", nativePermission);
        PermissionPlugin.activity.startActivityForResult(intent, 700);
        // Block until onActivityResult delivers the outcome
        while (systemResult == 0) {
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
        }
        // 1 for a grant and 2 for any other outcome, as set by PermissionActivity.
        return systemResult;
    }

    /**
     * Shows a single-button, non-cancelable dialog and blocks the calling thread, polling every
     * 100 ms, until OK is pressed.
     */
    private static void showExplanationMessage(final String msgTitle, final String msgText) {
        // Cleared before posting, so the wait below is for this dialog's button and not an earlier
        // one.
        dialogDismissed = false;
        PermissionPlugin.activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PermissionPlugin.activity);
                builder.setCustomTitle(PermissionPlugin.getCustomTitle(msgTitle)).setMessage(msgText).setCancelable(false).setPositiveButton(R.string.permissionButtonOk, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialogDismissed = true;
                    }
                });
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                // A second title view, large, bold and black, is set on the built dialog before it
                // is shown.
                TextView tvt = new TextView(activity);
                tvt.setTextAppearance(android.R.style.TextAppearance_Large);

                tvt.setTypeface(tvt.getTypeface(), Typeface.BOLD);
                tvt.setGravity(Gravity.CENTER);
                tvt.setTextColor(Color.BLACK);
                tvt.setText(msgTitle);
                alert.setCustomTitle(tvt);
                alert.show();
                // The message view exists only once show() has run, so centering has to come after
                // it.
                TextView textView = alert.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
            }
        });
        while (!dialogDismissed) {
            try {
                Thread.sleep(100L);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Resource overload; the dialog's title always comes from permissionRequiredTitle.
     */
    public static void showPermissionsMessage(int resIdForTitle, int resIdForMessage, boolean enableSettings) {
        PermissionPlugin.showPermissionsMessage(activity.getString(resIdForTitle), activity.getString(resIdForMessage), enableSettings);
    }

    /**
     * Shows a non-cancelable dialog with Cancel plus either Settings, when enableSettings is true,
     * or Retry, then blocks, polling every 100 ms, until a button stores its code in dialogChoice.
     */
    private static void showPermissionsMessage(final String msgTitle, final String msgText, final boolean enableSettings) {
        // Reset before posting, so the loop below waits for this dialog's choice and not an
        // earlier one.
        dialogChoice = 0;
        PermissionPlugin.activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PermissionPlugin.activity);
                builder.setCustomTitle(PermissionPlugin.getCustomTitle(activity.getString(R.string.permissionRequiredTitle))).setMessage(msgText).setCancelable(false).setNegativeButton(R.string.permissionButtonCancel, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialogChoice = 1;
                    }
                });
                if (enableSettings) {
                    builder.setPositiveButton(R.string.permissionButtonSettings, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Stored before launching, so the waiting caller is released whichever
                            // settings screen opens.
                            dialogChoice = 3;
                            try {
                                // Opens this app's details page; if starting it throws, falls back
                                // to the general application settings list.
                                Intent input = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                input.setData(Uri.parse("package:" + SUtils.getApplicationContext().getPackageName()));
                                input.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(input);
                            } catch (Exception ex) {
                                Intent input = new Intent("android.settings.APPLICATION_SETTINGS");
                                input.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(input);
                            }
                        }
                    });
                } else {
                    builder.setPositiveButton(R.string.permissionButtonRetry, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialogChoice = 2;
                        }
                    });
                }
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                TextView tv = new TextView(activity);
                tv.setTextAppearance(android.R.style.TextAppearance_Large);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.BLACK);
                tv.setText(activity.getString(R.string.permissionRequiredTitle));
                alert.setCustomTitle(tv);
                alert.show();
                TextView textView = alert.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
            }
        });
        while (dialogChoice == 0) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Left empty; the permission flow needs no pause or resume handling.
     */
    @Override
    public void onPreNativePause() {
    }

    @Override
    public void onPreNativeResume() {
    }

    @Override
    public void onPostNativeResume() {
    }

    /**
     * Consumes only request code 700, storing its result code to release askSystemForPermission;
     * any other code returns false so other handlers can take it.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 700) {
            systemResult = resultCode;
            return true;
        }
        return false;
    }

    @Override
    public void onPostNativePause() {
    }

    /**
     * Must run before any request, since every dialog and intent goes through the stored activity;
     * it also drops any stale result.
     */
    @Override
    public void onPluginStart(Activity activity, ViewGroup viewGroup) {
        PermissionPlugin.activity = activity;
        systemResult = 0;
    }


    /**
     * Centered, bold, black title at text size 17 with 50 px of top padding, used by the builders
     * of both dialogs.
     */
    private static TextView getCustomTitle(String title) {
        TextView tv = new TextView(activity);
        tv.setText(title);
        tv.setTextSize(17);
        tv.setPadding(0, 50, 0, 0);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        return tv;
    }
    /**
     * Returns 1 at once when the permission is already granted. A permanently blocked permission
     * returns 0, after the settings dialog when msgOnPermanentlyDenied is set. Any other gets the
     * explanation dialog, and the system prompt then repeats until the user grants it (1), presses
     * Cancel or opens Settings (both 0). For example, a first denial with a rationale leads to the
     * Retry dialog, Retry brings up the prompt again, and a grant there returns 1.
     */
    public static int requestPermission(String nativePermission, String customTitle, String customLostPermissionsMessage, String customPermanentlyDeniedMessage, String whyPermissionIsNecessaryMessage,boolean msgOnPermanentlyDenied) {
        systemResult = 0;
        int result = 0;
        if (ContextCompat.checkSelfPermission(SUtils.getApplicationContext(), nativePermission) != PackageManager.PERMISSION_GRANTED) {
            // Read before SetAskedForPermission, because on a first request IsNeverAskAgainTicked
            // depends on the first-time flag still being absent.
            boolean permanentlyDenied = IsNeverAskAgainTicked(nativePermission);
            SetAskedForPermission(nativePermission);
            if (permanentlyDenied) {
                if (msgOnPermanentlyDenied) {
                    // permanentlyDenied is true here, which selects the Settings variant of the
                    // dialog.
                    showPermissionsMessage(customTitle, customPermanentlyDeniedMessage, permanentlyDenied);
                }
                result = 0;
            } else {
                boolean systemDialogClosed = false;
                showExplanationMessage(customTitle, whyPermissionIsNecessaryMessage);
                // Ask again until the permission is granted or the user cancels / goes to settings
                while (!systemDialogClosed) {
                    dialogChoice = 0;
                    if (askSystemForPermission(nativePermission) == 2) {
                        dialogChoice = 0;
                        // Recomputed after each denial: no rationale now means the user blocked
                        // further prompts, which selects the permanently-denied text and the
                        // Settings button instead of Retry.
                        permanentlyDenied = ActivityCompat.shouldShowRequestPermissionRationale(activity, nativePermission) == false;
                        showPermissionsMessage(customTitle, permanentlyDenied ? customPermanentlyDeniedMessage : customLostPermissionsMessage, permanentlyDenied);
                        if (dialogChoice != 1) {
                            // Retry keeps the loop going, so the system prompt starts again.
                            if (dialogChoice == 2) {
                                systemDialogClosed = false;
                            }
                            if (dialogChoice == 3) {
                                result = 0;
                                systemDialogClosed = true;
                            }
                        } else {
                            result = 0;
                            systemDialogClosed = true;
                        }
                    } else {
                        // Any answer other than 2 from PermissionActivity, which in practice is 1,
                        // counts as granted.
                        result = 1;
                        systemDialogClosed = true;
                    }
                }
            }

        } else {
            result = 1;
        }
        return result;
    }
}
