// Stand-in for Play Asset Delivery (not served here): gives the app's asset pack manager.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import l1.b_2;

public class AssetPackManagerFactory {
    private static b_2 instance;

    public static synchronized b_2 getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.getContext() != app) instance = new b_2(app);
        return instance;
    }
}
