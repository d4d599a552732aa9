/*
 * Base class that tags every banner event with the game's ads location. ShowInternal records the
 * location and then runs the subclass's Show. The On* callbacks forward to the provider with that
 * stored location and the SDK id that the subclass passes in.
 */
package com.solsatra.adsmanager.Banner;

import com.solsatra.adsmanager.BaseAdsProvider;
import com.solsatra.adsmanager.JavaUtils;

/**
 * A banner handed to the game. The game shows it through ShowInternal; the subclass reports
 * display, click, refresh, close and errors, which go to the provider with the game's location.
 */
public abstract class BaseBannerObject {
	private BaseAdsProvider m_provider;
	/** The game's ads location of the current show, sent with every callback. */
	private String m_adsLocation = "";

	public BaseBannerObject(BaseAdsProvider provider) {
		m_provider = provider;
	}

	public void ShowInternal(String adsLocation) {
		// Stored before Show, so callbacks fired during or after Show carry this location; a later
		// ShowInternal overwrites it for all following callbacks.
		m_adsLocation = adsLocation;
		try {
			Show(adsLocation);
		} catch (Exception e) {
			JavaUtils.LogException("BaseBannerObject.java", "ShowInternal", e);
		}
	}

	public void OnDisplay(String pubId) {
		m_provider.OnBannerOnScreen(m_adsLocation, pubId);
	}

	public void OnClick(String pubId) {
		m_provider.OnBannerClicked(m_adsLocation, pubId);
	}

	public void OnRefresh(String pubId) {
		m_provider.OnBannerRefreshed(m_adsLocation, pubId);
	}

	public void OnClose(String pubId) {
		m_provider.OnBannerClosed(m_adsLocation, pubId);
	}

	public void OnShowError(int errorCode, String pubId) {
		m_provider.OnBannerShowError(errorCode, m_adsLocation, pubId);
	}

	public abstract void Show(String adsLocation);

	public abstract void Close();

	public abstract boolean IsValid();

	public abstract void Destroy();
}
