/*
 * Drives a LevelPlay rewarded ad for one ad unit id and turns its callbacks into provider calls.
 * The constructor creates the ad on the UI thread, sets this object as its listener and starts the
 * load. A success clears the provider's loading flag under its lock and announces this object as
 * available. Load failure, display failure and close all reset the provider; display and close
 * pause and resume the game's audio around the ad.
 */
package com.solsatra.adsmanager;

import com.solsatra.adsmanager.Incentivized.BaseIncentivizedObject;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

/**
 * The LevelPlay rewarded ad of one ad unit. It loads as soon as it is made; once it is closed,
 * fails or is destroyed the provider is reset so that the next request loads a new one.
 */
public class IronSourceIncentivized extends BaseIncentivizedObject implements LevelPlayRewardedAdListener {
	final IronSource provider;
	final String sdkLocation;
	LevelPlayRewardedAd ad = null;
	/** The game's id of the reward of the current show. */
	String uuid = "";

	public IronSourceIncentivized(final IronSource provider, final String sdkLocation) {
		super(provider);
		this.provider = provider;
		this.sdkLocation = sdkLocation;
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() {
			public void run() {
				ad = new LevelPlayRewardedAd(sdkLocation);
				ad.setListener(IronSourceIncentivized.this);
				ad.loadAd();
			}
		}, new Runnable() {
			public void run() {
				// Runs only when the task cannot be posted; an exception inside the task is just
				// logged, and no load failure is reported.
				onAdLoadFailed(new LevelPlayAdError(8888, "exception"));
			}
		});
	}

	@Override
	public void onAdLoaded(LevelPlayAdInfo adInfo) {
		synchronized (provider) {
			provider.incentivizedLoading = false;
			provider.incentivizedObjectCreated = true;
		}
		provider.OnIncentivizedAvailable(this);
	}

	@Override
	public void onAdLoadFailed(LevelPlayAdError error) {
		JavaUtils.AdsManagerLogInfo("IronSourceIncentivized.java", "onAdLoadFailed", error.toString());
		provider.ResetIncentivized();
		provider.OnIncentivizedLoadError(error.getErrorCode(), sdkLocation);
	}

	@Override
	public void onAdDisplayed(LevelPlayAdInfo adInfo) {
		provider.OnPauseGameAudio();
		OnDisplay(sdkLocation);
	}

	@Override
	public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
		provider.ResetIncentivized();
		OnShowError(error.getErrorCode(), sdkLocation);
	}

	@Override
	public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
		// The reward always carries the uuid from the latest Show and status true; the SDK's
		// reward data is not used.
		OnReward(uuid, true, sdkLocation);
	}

	@Override
	public void onAdClosed(LevelPlayAdInfo adInfo) {
		provider.ResetIncentivized();
		provider.OnResumeGameAudio();
		OnClose(sdkLocation);
	}

	@Override
	public void Show(final String placementName, String adsLocation, String uuid) {
		// Saved before posting, so a later onAdRewarded reports this request's id.
		this.uuid = uuid;
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() {
			public void run() {
				ad.showAd(AdsManager.mainActivity, placementName);
			}
		}, new Runnable() {
			public void run() {
				onAdDisplayFailed(new LevelPlayAdError(8888, "exception"), null);
			}
		});
	}

	/** A fullscreen ad is closed by the player, not by the game. */
	@Override
	public void Close() {
	}

	@Override
	public boolean IsValid() {
		// False until the posted task has created the ad; after that, true while the SDK says it
		// is ready.
		return ad != null && ad.isAdReady();
	}

	@Override
	public void Destroy() {
		provider.ResetIncentivized();
	}
}
