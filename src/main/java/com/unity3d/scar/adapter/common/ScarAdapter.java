/*
 * Contract for an ad adapter covering setup, consent, loading of several ad kinds and showing a
 * loaded ad by its unit and placement ids. Every method returns void, so load and setup results
 * reach the caller only through the listener passed in.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import ads.AdInfo;
import loading.LoadListener;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import java.util.List;

public interface ScarAdapter {

    void loadAd(Context context, String placementId, UnityAdFormat format, LoadListener listener);

    void loadAds(Context context, List list, LoadListener listener);

    void setConsent(Context context, boolean consent, LoadListener listener);

    void initialize(Context context, AdInfo adInfo, InitializeListener listener);

    void loadBanner(Context context, RelativeLayout bannerView, AdInfo adInfo, int width, int height, BannerListener listener);

    void loadInterstitial(Context context, AdInfo adInfo, InterstitialListener listener);

    void show(Activity activity, String unitId, String placementId);
}
