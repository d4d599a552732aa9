/*
 * Runs once to build a banner: it puts a fresh AdView on the owning IronSourceBanner as a
 * container, nests a 320x50 LevelPlay banner view for the given placement inside it, attaches a
 * listener that receives this loader, and starts the load. If the config is null it creates
 * nothing and logs an error.
 */
package com.solsatra.adsmanager;

import com.google.android.gms.ads.AdView;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

class BannerLoader implements Runnable
{
    final IronSourceBanner owner;
    final String sdkLocation;

    BannerLoader(IronSourceBanner iSBanner, String sdkLocation)
    {
        this.owner = iSBanner;
        this.sdkLocation = sdkLocation;
    }
    
    @Override
    public void run()
    {
        owner.bannerLayout = new AdView(AdsManager.mainActivity);

        // Defaulting to 320x50
        LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;
        LevelPlayBannerAdView.Config config = new LevelPlayBannerAdView.Config.Builder()
                .setAdSize(adSize)
                .build();
        if(config != null)
        {
            owner.bannerAd = new LevelPlayBannerAdView(AdsManager.mainActivity , sdkLocation, config);
            owner.bannerAd.setBannerListener(new BannerListener(this));

            // The listener is set and the view is placed at index 0 of the container before
            // loadAd, so any load callback reaches a view that is already wired up.
            owner.bannerLayout.addView(owner.bannerAd, 0, JavaUtils.bannerLayoutParams);
            owner.bannerAd.loadAd();
        }
        else
        {
            JavaUtils.AdsManagerLogError("IronSourceBanner.java", "Failed to create banner ad", "");
        }
    }
}
