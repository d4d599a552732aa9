// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

/** Loads on the main thread; with fill the shown ad is displayed and closed at once. */
public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private boolean ready = false;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = LevelPlay.hasFill();
                if (ready)
                    listener.onAdLoaded(new LevelPlayAdInfo(adUnitId));
                else
                    listener.onAdLoadFailed(new LevelPlayAdError(LevelPlayAdError.NO_FILL, "No fill"));
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity, String placementName) {
        // Both activity and placementName go unused, while the SDK shows the ad over that activity
        // and reports the show under that placement.
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId);
        if (!ready) {
            listener.onAdDisplayFailed(new LevelPlayAdError(LevelPlayAdError.NOT_READY, "Ad not ready"), info);
            return;
        }
        ready = false;
        listener.onAdDisplayed(info);
        LevelPlay.reportImpression(adUnitId);
        listener.onAdClosed(info);
    }
}
