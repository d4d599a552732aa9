/*
 * Base class for interstitials that tags each event with the game's ads location. ShowInternal
 * stores the location and calls the subclass's Show, whose display, close and error callbacks then
 * reach the provider along with that location.
 */
package com.solsatra.adsmanager.Interstitial;

import com.solsatra.adsmanager.BaseAdsProvider;
import com.solsatra.adsmanager.JavaUtils;

/**
 * An interstitial ad handed to the game. The game shows it through ShowInternal; the subclass
 * reports display, close and errors, which go to the provider with the game's location.
 */
public abstract class BaseInterstitialObject {
	private BaseAdsProvider m_provider;
	/** The game's ads location of the current show, sent with every callback. */
	private String m_adsLocation = "";

	public BaseInterstitialObject(BaseAdsProvider provider) {
		m_provider = provider;
	}

	public void ShowInternal(String placementName, String adsLocation) {
		// Stored before Show, so callbacks raised from inside Show already carry the new location.
		m_adsLocation = adsLocation;
		try {
			// An exception from the subclass is only logged here; the game does not see it, and
			// this path raises no show-error callback.
			Show(placementName, adsLocation);
		} catch (Exception e) {
			JavaUtils.LogException("BaseInterstitialObject.java", "ShowInternal", e);
		}
	}

	public void OnDisplay(String pubId) {
		m_provider.OnInterstitialOnScreen(m_adsLocation, pubId);
	}

	public void OnClose(String pubId) {
		m_provider.OnInterstitialClosed(m_adsLocation, pubId);
	}

	public void OnShowError(int errorCode, String pubId) {
		m_provider.OnInterstitialShowError(errorCode, m_adsLocation, pubId);
	}

	public abstract void Show(String placementName, String adsLocation);

	public abstract void Close();

	public abstract boolean IsValid();

	public abstract void Destroy();
}
