// Stand-in for Play Asset Delivery (not served here): where an installed pack lies.
package com.google.android.play.core.assetpacks;

public class b_2 {
    private final String path;

    public b_2(String path) {
        this.path = path;
    }

    /** The pack's folder. */
    public String b() {
        return path;
    }
}
