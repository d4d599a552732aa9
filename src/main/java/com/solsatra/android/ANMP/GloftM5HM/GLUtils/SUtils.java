/*
 * Holds the application context and the current activity in static fields, and builds helpers on
 * them for the main thread, shared preferences, files, QA override files and short on-screen
 * messages. The application context must be set before any helper that reads preferences, files or
 * resources is called. The activity is optional and is preferred only for messages. The file
 * helpers report failure through null or false rather than by throwing.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The shared utility: application context, activity, preferences, files, QA settings, messages. */
public class SUtils {
    private static final String TAG = "SUtils";
    private static Context applicationContext;
    private static Activity activity;

    public static void setApplicationContext(Context context) {
        // Keeps the application context rather than the object passed in, so a passed activity is
        // not held for the life of the process.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnUiThread(Runnable task) {
        // Posts to the main looper from any thread; the task always runs later, even when the
        // caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The app's folder on external storage, where the QA settings and caches live. */
    public static String getSDFolder() {
        File dir = applicationContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and internal
        // storage is used then.
        if (dir == null) dir = applicationContext.getFilesDir();
        return dir.getAbsolutePath();
    }

    private static SharedPreferences prefs(String prefsName) {
        return applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getPreferenceString(String key, String defaultValue, String prefsName) {
        return prefs(prefsName).getString(key, defaultValue);
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue, String prefsName) {
        return prefs(prefsName).getBoolean(key, defaultValue);
    }

    public static int getPreferenceInt(String key, int defaultValue, String prefsName) {
        return prefs(prefsName).getInt(key, defaultValue);
    }

    /** Stores a Boolean, Integer, Long, Float or String value. */
    public static void setPreference(String key, Object value, String prefsName) {
        SharedPreferences.Editor editor = prefs(prefsName).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply writes to disk in the background, so reads see the change at once, but it may be
        // lost if the process dies right away.
        editor.apply();
    }

    /**
     * Reads a QA override file of KEY=VALUE lines (the value may be quoted).
     * @return the value of the key, or null without the file or the key
     */
    public static String getOverriddenSetting(String path, String key) {
        File file = new File(path);
        if (!file.isFile()) return null;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // Lines without '=', or starting with it, are skipped, as are other keys, and the
                // first matching line wins; for the line LANG = "fr" and key LANG, the value is
                // fr.
                if (eq <= 0 || !line.substring(0, eq).trim().equals(key)) continue;
                String value = line.substring(eq + 1).trim();
                // The length check keeps a lone quote character from counting as both the opening
                // and the closing quote.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + path + ": " + e.getMessage());
        }
        return null;
    }

    /** Shows the string resource named {@code id} as a short message. */
    public static void ShowMessageFromID(final String id, int duration) {
        final Context context = activity != null ? activity : applicationContext;
        int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
        // When no string resource has that name, the id itself is shown.
        final String text = resId != 0 ? context.getString(resId) : id;
        // Durations above 2000 ms choose the long toast, since Toast accepts only its two length
        // constants.
        final int length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, length).show();
            }
        });
    }

    /** @return the file's text, or null when it cannot be read */
    public static String ReadFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean WriteFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates any missing folders first; the result of mkdirs is not checked, so a failure
        // shows up as the write's IOException.
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + path + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file does not exist or could not be removed.
        return new File(path).delete();
    }
}
