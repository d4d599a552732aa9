/*
 * Callbacks an ads provider uses to push results back to the ads layer. Each of the four formats
 * (banner, interstitial, incentivized, offer wall) pairs an availability callback carrying the
 * loaded ad object with an error callback carrying a code and message. The rest cover impression
 * data, pausing and resuming game audio around ads, a reported currency balance, and the
 * configuration outcome.
 */
package com.solsatra.adsmanager;

import com.solsatra.adsmanager.Banner.BaseBannerObject;
import com.solsatra.adsmanager.Incentivized.BaseIncentivizedObject;
import com.solsatra.adsmanager.Interstitial.BaseInterstitialObject;
import com.solsatra.adsmanager.OfferWall.BaseOfferWallObject;

public interface AdsProviderAPIInterface
{
	//*********************************************************
	//				PUBLIC CALLBACK METHODS
	//*********************************************************
	public void OnBannerAvailable(BaseBannerObject banner);
	public void OnBannerLoadError(int errorCode, String errorMessage);
	public void OnInterstitialAvailable(BaseInterstitialObject interstitial);
	public void OnInterstitialLoadError(int errorCode, String errorMessage);
	public void OnIncentivizedAvailable(BaseIncentivizedObject incentivized);
	public void OnIncentivizedLoadError(int errorCode, String errorMessage);
	public void OnOfferWallAvailable(BaseOfferWallObject offerWall);
	public void OnOfferWallLoadError(int errorCode, String errorMessage);
	public void OnImpressionData(String impressionData);
	public void OnPauseGameAudio();
	public void OnResumeGameAudio();
	public void OnTapjoyCurrencyBalance(String currency, int amount);
	public void OnConfigurationSucceeded();
	public void OnConfigurationFailed();
}
