package com.solsatra.legal;

import android.app.Activity;

/** Stand-in for the maker's legal-notice service, which is not part of this tree: Initialize sets up nothing. */
public class Legal {
    public static void Initialize(Activity activity) {
    }
}
