/*
 * Wraps a LevelPlay banner for one ad unit id. The constructor posts a BannerLoader to the UI
 * thread and reports load error 8888 when the post cannot be made. Show and Close also post their
 * view changes to the UI thread, and BannerListener sets loaded once the first load succeeds.
 */
package com.solsatra.adsmanager;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.solsatra.adsmanager.Banner.BaseBannerObject;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

/**
 * The LevelPlay banner of one ad unit. BannerLoader builds its views on the UI thread and loads
 * it; Show puts the container in the game's view and Close takes it out.
 */
public class IronSourceBanner extends BaseBannerObject {
	final IronSource provider;
	final String sdkLocation;
	/** Container that holds bannerAd; it is what goes into the game's view. */
	AdView bannerLayout = null;
	LevelPlayBannerAdView bannerAd = null;
	/** Set by the first load; later loads are refreshes. */
	boolean loaded = false;

	public IronSourceBanner(final IronSource provider, final String sdkLocation) {
		super(provider);
		this.provider = provider;
		this.sdkLocation = sdkLocation;
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new BannerLoader(this, sdkLocation), new Runnable() {
			public void run() {
				provider.OnBannerLoadError(8888, sdkLocation);
			}
		});
	}

	@Override
	public void Show(String adsLocation) {
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() {
			public void run() {
				// The parent check keeps a repeated Show from adding the same view twice, which
				// would throw because a view can have only one parent.
				if (bannerLayout.getParent() == null)
					AdsManager.parentViewGroup.addView(bannerLayout);
				OnDisplay(sdkLocation);
			}
		}, new Runnable() {
			public void run() {
				OnShowError(8888, sdkLocation);
			}
		});
	}

	@Override
	public void Close() {
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() {
			public void run() {
				ViewGroup parent = (ViewGroup) bannerLayout.getParent();
				if (parent != null)
					parent.removeView(bannerLayout);
				OnClose(sdkLocation);
			}
		});
	}

	@Override
	public boolean IsValid() {
		// True only after a first successful load; Close does not reset it, so a closed banner can
		// be shown again.
		return loaded;
	}

	@Override
	public void Destroy() {
		// Destroy only detaches the view; loaded stays as it was.
		Close();
	}
}
