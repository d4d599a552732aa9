package com.solsatra.android.ANMP.GloftM5HM;

/** Data sharing between the maker's apps. Nothing in this build shares data: Init has nothing to set up. */
public class DataSharing {
    public static void Init() {
    }
}
