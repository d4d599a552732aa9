/*
 * Wraps one rewarded video ad for a single ads location and turns the SDK's callbacks into
 * numbered events sent through FAN.NotifyEvent with category 3 and the stored location. Load, show
 * and hide requests are posted as runnables onto FAN.parentViewGroup, so the ad work runs on that
 * view's UI thread. An already loaded ad is reused while its placement's load time, recorded in
 * onAdLoaded, is still within the cache threshold. m_shouldBeDeleted is raised after a hide, an
 * error or a failed show.
 */
package com.solsatra.adsmanager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.S2SRewardedVideoAdListener;

import java.util.Calendar;
import java.util.HashMap;

public class IncentivizedFAN  implements RewardedVideoAdListener, S2SRewardedVideoAdListener {
    public RewardedVideoAd m_rewardedVideoAd;
    public boolean m_incentivizedAvailableForShow = true;
    public boolean m_shouldBeDeleted = false;

    public int m_errorCode;

    public String m_adsLocation;

    //Change this value if the cached ads will be valid for more than 60 minutes
    private static final int CACHED_DURATION_THRESHOLD = 60;
    public HashMap<String, Long> m_placementToTimeOfLoadingMap = new HashMap<String, Long>();

    /**
     * Returns true only when the placement has a recorded load time and the elapsed whole minutes
     * are above the threshold or negative, for example after the clock moved back. A placement
     * with no recorded time counts as not expired.
     */
    private boolean LoadingTimeExpired(String placement)
    {
        if(m_placementToTimeOfLoadingMap.get(placement)!=null) {
            Long lastTimeLoaded = new Long(m_placementToTimeOfLoadingMap.get(placement));
            Long currentTime = new Long(Calendar.getInstance().getTimeInMillis());
            // Integer division truncates, so 61 min 59 s gives 61 and expires, while 60 min 59 s
            // gives 60 and the ad is kept.
            Long diffTime = new Long(((currentTime - lastTimeLoaded)/1000)/60);
            if (diffTime > CACHED_DURATION_THRESHOLD || diffTime < 0)
            {
                JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " LoadIncentivized ", "Ad was cached for more than " + CACHED_DURATION_THRESHOLD + " minutes => A new ad will be loaded");
                return true;
            }
        }
        return false;
    }

    /**
     * The deletion flag is set even when there is no parent view to post the hide to.
     */
    public void HideIncentivized()
    {
        if(FAN.parentViewGroup != null ) {
            FAN.parentViewGroup.post(new q(this));
        }
        m_shouldBeDeleted = true;
    }

    /**
     * Without a parent view, this only reports ADS_AVAILABLE. A loaded, unexpired ad is reported
     * as ADS_LOADED again without reloading. Every other case starts a new load.
     */
    public void LoadIncentivized(final String placement, final String adsLocation, final String adsGCMPref )
    {
        if(FAN.parentViewGroup == null) {
            JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " LoadIncentivized ", "FAN.parentViewGroup == null");
            FAN.NotifyEvent(3, 8 /*ADS_AVAILABLE*/, adsLocation);
        }
        else if (m_rewardedVideoAd != null && m_rewardedVideoAd.isAdLoaded() && !LoadingTimeExpired(placement)) {
            JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " LoadIncentivized ", " placement : " + placement + " adsLocation : " + adsLocation + " customId : " + adsGCMPref);
            JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " LoadIncentivized ", "Ad is already loaded!");
            FAN.NotifyEvent(3, 0 /*ADS_LOADED*/, adsLocation);
        } else {
            // The location is stored before posting, so callbacks from this load report it.
            m_adsLocation = adsLocation;
            FAN.parentViewGroup.post(new o(this, placement, adsLocation, adsGCMPref, this));
        }
    }
    /**
     * Without a parent view nothing happens. Without an ad object, the last error code is reported
     * instead, which is 0 if no onError has run yet.
     */
    public void ShowIncentivized()
    {
        if(FAN.parentViewGroup != null ) {
            if (m_rewardedVideoAd != null) {
                FAN.parentViewGroup.post(new p(this));
            } else {
                FAN.NotifyEvent(3, 2 /*ADS_ERROR*/, m_errorCode, m_adsLocation);
                JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " ShowIncentivized ", "Event Incentivized FAN ERROR: " + m_errorCode);
                m_shouldBeDeleted = true;
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onAdClicked ", " Incentivized(FAN): " + ad.getPlacementId());
        FAN.NotifyEvent(3, 3 /*ADS_CLICKED*/, m_adsLocation);
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onAdClicked ", "Event Incentivized FAN Clicked");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onAdLoaded ", " Incentivized(FAN) " + ad.getPlacementId());
        // When the flag is false, the loaded ad is reported as error 100 followed by
        // ADS_AVAILABLE, and no load time is recorded. A later LoadIncentivized therefore finds no
        // timestamp and treats the ad as unexpired.
        if( m_incentivizedAvailableForShow) {
            FAN.NotifyEvent(3, 0 /*ADS_LOADED*/, m_adsLocation);
            // The timestamp is keyed by the ad's own placement id, which LoadingTimeExpired later
            // looks up.
            m_placementToTimeOfLoadingMap.put(ad.getPlacementId(), new Long(Calendar.getInstance().getTimeInMillis()));
            JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onAdLoaded ", " Event Incentivized FAN Loaded");
        }
        else
        {
            FAN.NotifyEvent(3, 2 /*ADS_ERROR*/,100 /*VIEW_PENDING*/, m_adsLocation);
            JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onAdLoaded ", " Event Incentivized FAN Error Hide before Loaded");
            FAN.NotifyEvent(3, 8 /*ADS_AVAILABLE*/, m_adsLocation);
        }

    }

    @Override
    public void onError(Ad ad, AdError error) {
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onError ", " Incentivized(FAN): " + error.getErrorMessage()+", "+ad.getPlacementId());
        // The code is kept for a later ShowIncentivized, which reports it when there is no ad to
        // show.
        m_errorCode = error.getErrorCode();
        FAN.NotifyEvent(3, 8 /*ADS_AVAILABLE*/, m_adsLocation);
        HideIncentivized();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onLoggingImpression ", " Incentivized(FAN): " + ad.getPlacementId());
        FAN.NotifyEvent(3, 1 /*ADS_VIEWED*/, m_adsLocation);
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onLoggingImpression ", "Event Incentivized FAN View");
    }

    @Override
    public void onRewardServerFailed() {
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onRewardServerFailed ", " Incentivized(FAN)");
        // The extra argument 1 separates a failed server reward from the success event, which is
        // sent without it.
        FAN.NotifyEvent(3, 6 /*ADS_REWARD*/, 1, m_adsLocation );
   }

    @Override
    public void onRewardServerSuccess() {
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onRewardServerSuccess ", " Incentivized(FAN), m_adsLocation: " + m_adsLocation);
        FAN.NotifyEvent(3, 6 /*ADS_REWARD*/, m_adsLocation);
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onRewardServerSuccess ", " Event Incentivized FAN ADS_REWARD");
    }

    @Override
    public void onRewardedVideoClosed() {
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onRewardedVideoClosed ", " Incentivized(FAN)");

        // The hide is posted and the deletion flag set before ADS_FINISHED is reported.
        HideIncentivized();

        FAN.NotifyEvent(3, 4 /*ADS_FINISHED*/, m_adsLocation);
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onRewardedVideoClosed ", "Event Incentivized FAN Finished");
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion is only logged. The reward events come from the two server callbacks.
        JavaUtils.AdsManagerLog("IncentivizedFAN.java ", " onRewardedVideoCompleted ", " Incentivized(FAN)");
    }
}
