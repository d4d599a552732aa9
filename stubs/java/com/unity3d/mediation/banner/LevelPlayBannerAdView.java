// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

/**
 * The banner's view. With fill it shows a plain grey box of the banner's size; a tap on it is a
 * click on the ad.
 */
public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private final Config config;
    private LevelPlayBannerAdViewListener listener;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
        this.config = config;
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onAdClicked(new LevelPlayAdInfo(LevelPlayBannerAdView.this.adUnitId));
            }
        });
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Each call loads once and shows the box until the view is discarded, while the SDK's
        // banner also refreshes itself at the interval set for its ad unit.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!LevelPlay.hasFill()) {
                    listener.onAdLoadFailed(new LevelPlayAdError(LevelPlayAdError.NO_FILL, "No fill"));
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                setMinimumWidth((int) (config.adSize.width * density));
                setMinimumHeight((int) (config.adSize.height * density));
                setBackgroundColor(Color.LTGRAY);
                listener.onAdLoaded(new LevelPlayAdInfo(adUnitId));
            }
        });
    }

    public static class Config {
        final LevelPlayAdSize adSize;

        Config(LevelPlayAdSize adSize) {
            this.adSize = adSize;
        }

        public static class Builder {
            private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;

            public Builder setAdSize(LevelPlayAdSize size) {
                adSize = size;
                return this;
            }

            public Config build() {
                return new Config(adSize);
            }
        }
    }
}
