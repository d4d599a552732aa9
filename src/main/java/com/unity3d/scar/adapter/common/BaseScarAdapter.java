/*
 * Forwards ad loading and consent calls to a loader and shows ads stored per placement id in a
 * concurrent map. This class never assigns loader, so a subclass must set it before loadAd,
 * loadAds or setConsent, or those calls throw NullPointerException. show looks up the ad and
 * reports a missing one to the error handler. Otherwise it records the ad as currentAd and shows
 * it on the UI thread.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import ads.Ad;
import loading.LoadListener;
import loading.Loader;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseScarAdapter implements ScarAdapter {

    protected Loader loader;
    /**
     * Keyed by placement id. As a ConcurrentHashMap it rejects null keys, so show with a null
     * placement id throws NullPointerException at the lookup.
     */
    protected Map ads = new ConcurrentHashMap();
    protected Ad currentAd;
    protected ErrorHandler errorHandler;

    public BaseScarAdapter(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void loadAds(Context context, List list, LoadListener listener) {
        this.loader.loadAds(context, list, listener);
    }

    @Override
    public void loadAd(Context context, String placementId, UnityAdFormat format, LoadListener listener) {
        this.loader.loadAd(context, placementId, format, listener);
    }

    @Override
    public void setConsent(Context context, boolean consent, LoadListener listener) {
        this.loader.setConsent(context, consent, listener);
    }

    @Override
    public void show(final Activity activity, String unitId, final String placementId) {
        final Ad ad = (Ad)this.ads.get(placementId);
        if (ad == null) {
            ErrorHandler handler = this.errorHandler;
            GMAAdsError error = GMAAdsError.NoAdsError(placementId, unitId, "Could not find ad for placement '" + placementId + "'.");
            handler.handleError(error);
        } else {
            this.currentAd = ad;
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad of this call is shown, even if a later show has set currentAd since.
                    ad.show(activity);
                }
            });
        }
    }
}
