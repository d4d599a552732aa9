/*
 * Drives a LevelPlay interstitial for one ad unit id and turns its callbacks into provider calls.
 * The constructor creates the ad on the UI thread with this object as listener and starts the
 * load. A success updates the provider's flags under its lock and announces this object. Failures
 * and close reset the provider, and display and close pause and resume the game's audio.
 */
package com.solsatra.adsmanager;

import com.solsatra.adsmanager.Interstitial.BaseInterstitialObject;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

/**
 * The LevelPlay interstitial of one ad unit. It loads as soon as it is made; once it is closed,
 * fails or is destroyed the provider is reset so that the next request loads a new one.
 */
public class IronSourceInterstitial extends BaseInterstitialObject implements LevelPlayInterstitialAdListener {
	final IronSource provider;
	final String sdkLocation;
	LevelPlayInterstitialAd ad = null;

	public IronSourceInterstitial(final IronSource provider, final String sdkLocation) {
		super(provider);
		this.provider = provider;
		this.sdkLocation = sdkLocation;
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() {
			public void run() {
				ad = new LevelPlayInterstitialAd(sdkLocation);
				ad.setListener(IronSourceInterstitial.this);
				ad.loadAd();
			}
		}, new Runnable() {
			public void run() {
				// Runs only when the task cannot be posted; an exception inside the task is just
				// logged.
				onAdLoadFailed(new LevelPlayAdError(8888, "exception"));
			}
		});
	}

	@Override
	public void onAdLoaded(LevelPlayAdInfo adInfo) {
		synchronized (provider) {
			provider.interstitialLoading = false;
			provider.interstitialObjectCreated = true;
		}
		provider.OnInterstitialAvailable(this);
	}

	@Override
	public void onAdLoadFailed(LevelPlayAdError error) {
		JavaUtils.AdsManagerLogInfo("IronSourceInterstitial.java", "onAdLoadFailed", error.toString());
		provider.ResetInterstitial();
		provider.OnInterstitialLoadError(error.getErrorCode(), sdkLocation);
	}

	@Override
	public void onAdDisplayed(LevelPlayAdInfo adInfo) {
		provider.OnPauseGameAudio();
		OnDisplay(sdkLocation);
	}

	@Override
	public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
		provider.ResetInterstitial();
		OnShowError(error.getErrorCode(), sdkLocation);
	}

	@Override
	public void onAdClosed(LevelPlayAdInfo adInfo) {
		provider.ResetInterstitial();
		provider.OnResumeGameAudio();
		// The reset runs before OnClose, so any request the game makes on hearing of the close
		// finds the provider already reset.
		OnClose(sdkLocation);
	}

	@Override
	public void Show(final String placementName, String adsLocation) {
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() {
			public void run() {
				// Callers check IsValid first, since ad stays null until the constructor's posted
				// task has run.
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
		provider.ResetInterstitial();
	}
}
