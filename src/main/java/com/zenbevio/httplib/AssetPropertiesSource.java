/*
 * Supplies a properties stream read from a file in the app's assets, and always reports itself as
 * local.
 */
package com.zenbevio.httplib;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetPropertiesSource implements PropertiesSource {
    private final Context context;
    private final String assetPath;

    public AssetPropertiesSource(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    @Override
    public InputStream open2() {
        // A null or empty path yields no stream without touching the assets.
        if (HttpLibUtils.isNullOrEmpty(this.assetPath))
            return null;
        try {
            return this.context.getAssets().open(this.assetPath);
        } catch (IOException e) {
            Log.e("HttpRequestProcessorPropertiesAndroid", "Exception occurred: " + e.getMessage());
            return null;
        }
    }

    @Override
    public boolean isLocal() {
        return true;
    }
}
