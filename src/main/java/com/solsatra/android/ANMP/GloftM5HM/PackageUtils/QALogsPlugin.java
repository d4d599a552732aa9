/*
 * Reads a QA setting from a config file in the SD folder when the plugin starts. Only when the
 * value is "1" does it use reflection to check that the advertising-ID info class exposes the
 * expected methods, then logs a numeric code for the outcome. The other plugin callbacks do
 * nothing.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

import java.lang.reflect.Method;

import plugins.NativePlugin;

public class QALogsPlugin implements NativePlugin{
    /**
     * Stored by onPluginStart; nothing else in this class reads it.
     */
    private static Activity activity;

    @Override public void onPluginStart(Activity activity, ViewGroup vg) {
        QALogsPlugin.activity = activity;
        final String QA_LOGS_KEY = "PRINT_QA_LOGS", QA_CONFIG_PATH = "/qaTestingConfigs.txt";
        final String QA_LOGS_PATH = SUtils.getSDFolder() + QA_CONFIG_PATH;
        String shouldPrintQALogs = SUtils.getOverriddenSetting(QA_LOGS_PATH, QA_LOGS_KEY);

        // A missing setting (null) and any value other than "1" both skip the check.
        if(shouldPrintQALogs != null)
        {
            final String ADVERTISING_ID_CLIENT_CLASS_METHODS = "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info";
            if (shouldPrintQALogs.equals("1"))
            {
                checkAdvertisingIdMethods(ADVERTISING_ID_CLIENT_CLASS_METHODS);
            }

        }

    }

    void checkAdvertisingIdMethods(String className)
    {
        try {
            Class<?> advertisingClient = Class.forName(className);
            Method[] methods = advertisingClient.getMethods();
            int methodsFound = 0;
            for(int i = 0; i < methods.length; ++i)
            {
                // Counts every public method, inherited ones included, whose name contains either
                // substring, so exactly two matches are expected; an overload or any other name
                // containing "getId" would raise the count to three and take the else branch.
                if(methods[i].getName().contains("getId") || methods[i].getName().contains("isLimitAdTrackingEnabled"))
                {
                    methodsFound++;
                }
            }
            if(methodsFound == 2)
            {
                Log.d("HEI","8300");
            }
            else
            {
                Log.d("HEI","8400");
            }
        } catch (Exception e) {
            // Any failure, such as the class not being on the classpath, is logged at error level
            // instead.
            Log.e("HEI","8500");
        }
    }

    @Override public void onPreNativePause() {
    }
    @Override public void onPostNativePause() {
    }
    @Override public void onPreNativeResume() {
    }
    @Override public void onPostNativeResume() {
    }
    @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
