/*
 * Turns LevelPlay banner events into provider calls for the owning IronSourceBanner, and treats
 * only the first successful load as availability.
 */
package com.solsatra.adsmanager;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

/**
 * Passes the LevelPlay banner's events of a BannerLoader's banner on to its provider.
 */
class BannerListener implements LevelPlayBannerAdViewListener {
	final BannerLoader loader;

	BannerListener(BannerLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onAdLoaded(LevelPlayAdInfo adInfo) {
		IronSourceBanner banner = loader.owner;
		// A load after the first is reported as a refresh, so the provider hears of availability
		// only once per banner.
		if (banner.loaded) {
			banner.OnRefresh(loader.sdkLocation);
			return;
		}
		banner.loaded = true;
		banner.provider.OnBannerAvailable(banner);
	}

	@Override
	public void onAdLoadFailed(LevelPlayAdError error) {
		JavaUtils.AdsManagerLogInfo("BannerListener.java", "onAdLoadFailed", error.toString());
		// Load errors reach the provider only before the first success; after that, a failed
		// reload is just logged.
		if (!loader.owner.loaded)
			loader.owner.provider.OnBannerLoadError(error.getErrorCode(), loader.sdkLocation);
	}

	@Override
	public void onAdClicked(LevelPlayAdInfo adInfo) {
		loader.owner.OnClick(loader.sdkLocation);
	}
}
