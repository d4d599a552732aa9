// Stand-in for Play Asset Delivery (not served here): where one file of an installed pack lies.
package com.google.android.play.core.assetpacks;

public class AssetLocation {
    private final String path;

    public AssetLocation(String path) {
        this.path = path;
    }

    /** The file's path. */
    public String path() {
        return path;
    }
}
