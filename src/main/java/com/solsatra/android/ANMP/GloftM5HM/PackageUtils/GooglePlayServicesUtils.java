/*
 * Reports whether the Play services package is both installed and enabled, using a lazily created
 * shared instance that holds no state of its own.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Tells whether Google Play services, through which the game data is delivered, is on the device. */
public class GooglePlayServicesUtils {
    public static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static GooglePlayServicesUtils instance;

    public static GooglePlayServicesUtils getInstance() {
        if (instance == null) instance = new GooglePlayServicesUtils();
        return instance;
    }

    /** @return true when Play services is installed and enabled */
    public boolean checkAvailability(Activity activity) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, and the catch
            // turns that into false, so a missing package and a disabled one give the same answer.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(PLAY_SERVICES_PACKAGE, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
