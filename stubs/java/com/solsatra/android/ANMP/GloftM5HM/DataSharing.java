package com.solsatra.android.ANMP.GloftM5HM;

/** Stand-in for the maker's data-sharing service, which is not part of this tree: Init sets up nothing. */
public class DataSharing {
    public static void Init() {
    }
}
