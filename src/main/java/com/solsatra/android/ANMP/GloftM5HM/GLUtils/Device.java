/*
 * Reports the device's model name, the Build.MODEL value read through AndroidUtils.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.AndroidUtils;

/** Facts about the device the game runs on. */
public class Device {
    public static String getPhoneModel() {
        return AndroidUtils.GetDeviceModel();
    }
}
