package com.solsatra.adsmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider that keeps each loading ad in rootWhileLoading by placement ID. Configure must succeed
 * before any request, since the map and placement states stay null until then.
 */
public class FAN extends BaseAdsProvider
{
	private static final int MINIMUM_API_LEVEL = 15;
	private String bidderData = "";


	public Map<String, Object> rootWhileLoading;
	public JavaUtils.PlacementState incentivized;
	public JavaUtils.PlacementState interstitials;


	public FAN ( long handleToNative )
	{
		super(handleToNative);
	}
	
	public void Configure(String[] incentivizedPlacements, String[] interstitialPlacements)
	{
		if(null == AdsManager.mainActivity || null == AdsManager.parentViewGroup)
		{
			JavaUtils.AdsManagerLogError ("FAN.java", "Configure", "MainActivity or ParentViewGroup is null");
			OnConfigurationFailed();
			return;
		}

		rootWhileLoading = new HashMap<String, Object>();
		incentivized = new JavaUtils.PlacementState(incentivizedPlacements);
		interstitials= new JavaUtils.PlacementState(interstitialPlacements);

		//Notify the game that Facebook configuration is done.
		OnConfigurationSucceeded();
		JavaUtils.AdsManagerLogInfo ("FAN.java", "Configure","OnConfigurationSucceeded");
	}

	@Override
	public void RequestIncentivized()
	{
		// An empty ID means no valid placement is left, and the request is dropped without any
		// callback.
		String placementID = incentivized.PopValidPlacement();
		//if we have a valid placement ID, then we create and load the ad
		if(!placementID.isEmpty())
		{
			FANIncentivized adv = new FANIncentivized(this, placementID);
			// Keyed by placement ID, so loading the same ID again replaces the earlier entry.
			rootWhileLoading.put(placementID, adv);
			adv.Load();
		}
	}
	
	@Override
	public void RequestInterstitial() 
	{
		String placementID = interstitials.PopValidPlacement();
		//if we have a valid placement ID, then we create and load the ad
		if(!placementID.isEmpty())
		{
			FANInterstitial adv = new FANInterstitial(this, placementID);
			rootWhileLoading.put(placementID, adv);
			adv.Load();
		}
	}
}
