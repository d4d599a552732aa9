// Stand-in for Play Asset Delivery (not served here): hears each pack state update.
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
