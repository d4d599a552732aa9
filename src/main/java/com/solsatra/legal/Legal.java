package com.solsatra.legal;

import android.app.Activity;

/** The maker's legal notices. Nothing in this build shows what they hold: Initialize has nothing to set up. */
public class Legal {
    public static void Initialize(Activity activity) {
    }
}
