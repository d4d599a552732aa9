package com.google.android.gms.games;

import android.content.Context;

/** Play Games stand-in (the Play Games SDK is not served here): the SDK's start. */
public final class PlayGamesSdk {
    static boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
