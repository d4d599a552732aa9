// Stand-in for Play Asset Delivery (not served here): gives the app's asset pack manager.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
    private static AssetPackManager instance;

    public static synchronized AssetPackManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.getContext() != app) instance = new AssetPackManager(app);
        return instance;
    }
}
