/*
 * Replaces BaseAdsProvider's native callbacks under Robolectric, so each one appends a readable
 * line to calls instead of reaching the engine. The available callbacks also keep the ad object
 * they got in available, which tests cast to the right type and show. Both fields are static and
 * shared by every provider, so tests call reset before each case. handle is ignored, so reports
 * from different providers cannot be told apart.
 */
package com.solsatra.adsmanager;

import com.solsatra.adsmanager.Banner.BaseBannerObject;
import com.solsatra.adsmanager.Incentivized.BaseIncentivizedObject;
import com.solsatra.adsmanager.Interstitial.BaseInterstitialObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what the ads providers report to the engine. */
@Implements(BaseAdsProvider.class)
public class ShadowBaseAdsProvider {
	/**
	 * Each entry is the event's words followed by its arguments, joined with spaces; a reward with
	 * uuid-1, true, shop and rewarded gives reward uuid-1 true shop rewarded.
	 */
	static final List<String> calls = new ArrayList<String>();
	/**
	 * Holds only the latest available ad of any kind; a banner that becomes available after an
	 * interstitial replaces it.
	 */
	static Object available;

	/**
	 * Clears only these two fields; fill switches and plugin state are left to the tests.
	 */
	public static void reset() {
		calls.clear();
		available = null;
	}

	@Implementation
	protected void NativeOnConfigurationSucceeded(long handle) {
		calls.add("configured");
	}

	@Implementation
	protected void NativeOnConfigurationFailed(long handle) {
		calls.add("configuration failed");
	}

	@Implementation
	protected void NativeOnPauseGameAudio(long handle) {
		calls.add("pause audio");
	}

	@Implementation
	protected void NativeOnResumeGameAudio(long handle) {
		calls.add("resume audio");
	}

	@Implementation
	protected void NativeOnBannerAvailable(long handle, BaseBannerObject ad) {
		available = ad;
		calls.add("banner available");
	}

	@Implementation
	protected void NativeOnBannerOnScreen(long handle, String mode, String pubId) {
		calls.add("banner on screen " + mode + " " + pubId);
	}

	@Implementation
	protected void NativeOnIncentivizedAvailable(long handle, BaseIncentivizedObject ad) {
		available = ad;
		calls.add("incentivized available");
	}

	@Implementation
	protected void NativeOnIncentivizedLoadError(long handle, int error, String pubId) {
		calls.add("incentivized load error " + error + " " + pubId);
	}

	@Implementation
	protected void NativeOnIncentivizedOnScreen(long handle, String mode, String pubId) {
		calls.add("incentivized on screen " + mode + " " + pubId);
	}

	@Implementation
	protected void NativeOnIncentivizedReward(long handle, String uuid, boolean status, String mode, String pubId) {
		// status is written as true or false, so a refused reward would appear with false.
		calls.add("reward " + uuid + " " + status + " " + mode + " " + pubId);
	}

	@Implementation
	protected void NativeOnIncentivizedClosed(long handle, String mode, String pubId) {
		calls.add("incentivized closed " + mode + " " + pubId);
	}

	@Implementation
	protected void NativeOnInterstitialAvailable(long handle, BaseInterstitialObject ad) {
		available = ad;
		calls.add("interstitial available");
	}

	@Implementation
	protected void NativeOnInterstitialLoadError(long handle, int error, String pubId) {
		calls.add("interstitial load error " + error + " " + pubId);
	}

	@Implementation
	protected void NativeOnInterstitialOnScreen(long handle, String mode, String pubId) {
		calls.add("interstitial on screen " + mode + " " + pubId);
	}

	@Implementation
	protected void NativeOnInterstitialClosed(long handle, String mode, String pubId) {
		calls.add("interstitial closed " + mode + " " + pubId);
	}
}
