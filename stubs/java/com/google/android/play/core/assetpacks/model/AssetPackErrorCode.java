// Stand-in for Play Asset Delivery (not served here): why the download of an asset pack failed.
package com.google.android.play.core.assetpacks.model;

public @interface AssetPackErrorCode {
    int NO_ERROR = 0, PACK_UNAVAILABLE = -2, INTERNAL_ERROR = -100;
}
