package com.google.android.gms.safetynet;

/** Stand-in for one harmful app of a Verify Apps scan (see SafetyNet): a is its package, c its category. */
public class HarmfulAppsData {
    public String a;
    public int c;
}
