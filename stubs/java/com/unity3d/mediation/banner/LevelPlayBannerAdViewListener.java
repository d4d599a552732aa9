// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation.banner;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayBannerAdViewListener {
    void onAdLoaded(LevelPlayAdInfo adInfo);

    void onAdLoadFailed(LevelPlayAdError error);

    void onAdClicked(LevelPlayAdInfo adInfo);
}
