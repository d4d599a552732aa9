// Stand-in for Play Asset Delivery (not served here): where an installed pack lies.
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String path;

    public AssetPackLocation(String path) {
        this.path = path;
    }

    /** The pack's folder. */
    public String path() {
        return path;
    }
}
