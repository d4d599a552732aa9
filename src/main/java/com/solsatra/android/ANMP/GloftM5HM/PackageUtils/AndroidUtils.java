/*
 * Thin static helpers that pass through to Android APIs and to SUtils for device details,
 * preferences, storage paths, permission and notification checks, and the asset pack path. They
 * rely on SUtils already holding the application context.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.installer.AssetsManagerPlugin;

import java.util.Locale;

/** Device, preference and path helpers shared by the game's Java parts. */
public class AndroidUtils {
    private static ViewGroup vKeyboardViewGroup;

    /** The view group that the virtual keyboard attaches to. */
    public static void ChangeVKeyboardViewGroup(ViewGroup viewGroup) {
        vKeyboardViewGroup = viewGroup;
    }

    public static String GetDeviceModel() {
        return Build.MODEL;
    }

    public static String GetDeviceLanguage() {
        // Returns only the language code of the default locale, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public static int GetPreferenceInt(String key, String prefsName, int defaultValue) {
        // The arguments are reordered: this method takes the prefs name before the default, while
        // SUtils takes the default first.
        return SUtils.getPreferenceInt(key, defaultValue, prefsName);
    }

    public static void SavePreferenceInt(String key, String prefsName, int value) {
        // The int is boxed to an Integer, so SUtils stores it with putInt and GetPreferenceInt can
        // read it back.
        SUtils.setPreference(key, value, prefsName);
    }

    /** The game's data folder on external storage (QA settings, downloaded data). */
    public static String RetrieveDataPath() {
        return SUtils.getSDFolder();
    }

    /** The folder of the player's save files. */
    public static String RetrieveSavePath() {
        // Uses internal storage, unlike RetrieveDataPath, so the saves are private to the app and
        // are removed with it.
        return SUtils.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public static boolean isPermissionEnabled(String permission) {
        Context context = SUtils.getApplicationContext();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean AreNotificationsEnabled() {
        // Reflects the app-level notification switch, not the state of any single channel.
        return NotificationManagerCompat.from(SUtils.getApplicationContext()).areNotificationsEnabled();
    }

    /** The folder of the first asset pack, or null until the packs are in place. */
    public static String RetrieveAssetPacksPath0() {
        return AssetsManagerPlugin.getAbsoluteAssetPath(0);
    }
}
