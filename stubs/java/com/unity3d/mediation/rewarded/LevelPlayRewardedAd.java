// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayReward;

/** Loads on the main thread; with fill the shown ad is displayed, watched to its reward and closed at once. */
public class LevelPlayRewardedAd {
    private final String adUnitId;
    private LevelPlayRewardedAdListener listener;
    private boolean ready = false;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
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

    /**
     * activity and placementName are ignored in this stub, while the LevelPlay SDK shows the ad in
     * the given activity.
     */
    public void showAd(Activity activity, String placementName) {
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId);
        if (!ready) {
            listener.onAdDisplayFailed(new LevelPlayAdError(LevelPlayAdError.NOT_READY, "Ad not ready"), info);
            return;
        }
        ready = false;
        listener.onAdDisplayed(info);
        LevelPlay.reportImpression(adUnitId);
        listener.onAdRewarded(new LevelPlayReward(), info);
        listener.onAdClosed(info);
    }
}
