package com.google.android.gms.safetynet;

/** Stand-in for one harmful app of a Verify Apps scan (see SafetyNet): its package and category. */
public class HarmfulAppsData {
    public String apkPackageName;
    public int apkCategory;
}
