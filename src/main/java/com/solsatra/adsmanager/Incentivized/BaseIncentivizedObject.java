/*
 * Base class for rewarded ads that tags each event with the game's ads location. ShowInternal
 * stores the location and calls the subclass's Show, whose callbacks then forward display, reward,
 * close and errors to the provider. Exceptions from Show are logged, not thrown to the caller.
 */
package com.solsatra.adsmanager.Incentivized;

import com.solsatra.adsmanager.BaseAdsProvider;
import com.solsatra.adsmanager.JavaUtils;

/**
 * A rewarded ad handed to the game. The game shows it through ShowInternal with the id of the
 * reward; the subclass reports display, reward, close and errors, which go to the provider
 * with the game's location.
 */
public abstract class BaseIncentivizedObject {
	private BaseAdsProvider m_provider;
	/** The game's ads location of the current show, sent with every callback. */
	private String m_adsLocation = "";

	public BaseIncentivizedObject(BaseAdsProvider provider) {
		m_provider = provider;
	}

	public void ShowInternal(String placementName, String adsLocation, String uuid) {
		// Stored before Show, so callbacks raised from inside Show already carry the new location.
		m_adsLocation = adsLocation;
		try {
			Show(placementName, adsLocation, uuid);
		} catch (Exception e) {
			JavaUtils.LogException("BaseIncentivizedObject.java", "ShowInternal", e);
		}
	}

	public void OnDisplay(String pubId) {
		m_provider.OnIncentivizedOnScreen(m_adsLocation, pubId);
	}

	/**
	 * The subclass passes the uuid it kept from Show, so the reward can be matched to the request.
	 */
	public void OnReward(String uuid, boolean status, String pubId) {
		m_provider.OnIncentivizedReward(uuid, status, m_adsLocation, pubId);
	}

	public void OnClose(String pubId) {
		m_provider.OnIncentivizedClosed(m_adsLocation, pubId);
	}

	public void OnShowError(int errorCode, String pubId) {
		m_provider.OnIncentivizedShowError(errorCode, m_adsLocation, pubId);
	}

	public abstract void Show(String placementName, String adsLocation, String uuid);

	public abstract void Close();

	public abstract boolean IsValid();

	public abstract void Destroy();
}
