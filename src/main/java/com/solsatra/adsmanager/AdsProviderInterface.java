package com.solsatra.adsmanager;

/**
 * Entry points for asking a provider for ads or a currency balance.
 */
public interface AdsProviderInterface
{
	//Methods that are called when new ads are requested
	public void RequestBanner();
	public void RequestInterstitial();
	public void RequestIncentivized();
	public void RequestOfferWall();
	public void CheckTapjoyCurrencyBalance();
}
