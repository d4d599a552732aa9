/*
 * Gathers string edits to the push preferences, which are written only when something commits the
 * editor.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/** Collects changes to the push preferences; SimplifiedAndroidUtils.BackupDatabase stores them. */
public class PrefsEditor {
    private final Context context;
    SharedPreferences.Editor editor;

    public PrefsEditor(Context context) {
        this.context = context;
    }

    /**
     * Must run before putValue; until it does, editor is null.
     */
    public void init() {
        editor = Prefs.get(context).edit();
    }

    public void putValue(String key, String value) {
        // Only stages the change; nothing is stored until the editor is committed.
        editor.putString(key, value);
    }
}
