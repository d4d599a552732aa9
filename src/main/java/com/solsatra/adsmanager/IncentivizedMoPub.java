/*
 * Adapts MoPub's rewarded-video manager to the game's ad locations. Callers name a game-side
 * adsLocation and a MoPub ad unit (sdkLocation), and each lifecycle step goes to
 * MoPubAdaptor.NotifyEvent with ad type 3. Configure must run first, because it creates the shared
 * listener and the sdkLocation-to-adsLocation map. LoadIncentivized fills that map, and each
 * callback that reports an event reads it, because MoPub callbacks carry only the ad unit id.
 */
package com.solsatra.adsmanager;

import android.location.Location;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.HashMap;
import java.util.Set;

public class IncentivizedMoPub implements MoPubRewardedVideoListener
{
    /**
     * The argument is an ad unit id (sdkLocation), not an adsLocation.
     */
    public static boolean CheckIncentivizedAdAvailable(String location)
    {
        return MoPubRewardedVideoManager.hasVideo(location);
    }

    /**
     * Calling it again discards the map, so callbacks for videos loaded before then report a null
     * location.
     */
    public static void Configure(String customId)
    {
        s_customId = customId;
        s_incentivizedMoPub = new IncentivizedMoPub();

        s_locationsMap = new HashMap<String, String>();
    }

    public static void LoadIncentivized(String adsLocation, String sdkLocation)
    {
        JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " LoadIncentivized ", " adsLocation: " + adsLocation + " sdkLocation: " + sdkLocation);

        // The first adsLocation registered for an ad unit wins. Loading "shop" then "bonus" on
        // unit "u1" only logs a warning, and every callback for "u1" reports "shop".
        if(!s_locationsMap.containsKey(sdkLocation))
            s_locationsMap.put(sdkLocation, adsLocation);
        else if(s_locationsMap.containsKey(sdkLocation) && !TextUtils.equals(s_locationsMap.get(sdkLocation), adsLocation))
            JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " LoadIncetivized ", "Warning: placement id " + sdkLocation+" is used for multiple locations. This will generate inconsistencies in callbacks");

        MoPubAdaptor.NotifyEvent(AD_TYPE_INCENTIVIZED, ADS_REQUEST, adsLocation);
        // The listener is set again on every load, always to the one object Configure created.
        MoPubRewardedVideoManager.setVideoListener(s_incentivizedMoPub);

        // A video already cached for the unit skips the request and is reported loaded at once.
        if(!MoPubRewardedVideoManager.hasVideo(sdkLocation))
        {
            // The custom data joins customId and adsLocation with '|', so "42" and "shop" give
            // "42|shop". The keywords are empty, and the Location has an empty provider name.
            MoPubRewardedVideoManager.RequestParameters requestParameters = new MoPubRewardedVideoManager.RequestParameters("", new Location(""), s_customId + '|' + adsLocation);
            MoPubRewardedVideoManager.loadVideo(sdkLocation, requestParameters);
        }
        else
        {
            JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " LoadIncentivized ", "already loaded for adsLocation: " + adsLocation);
            MoPubAdaptor.NotifyEvent(AD_TYPE_INCENTIVIZED, ADS_LOADED, adsLocation);
        }
    }

    public static void ShowIncentivized(String adsLocation, String sdkLocation)
    {
        // This uses the adsLocation argument directly, not the map. Without a cached video, the
        // ordinal of VIDEO_NOT_AVAILABLE is sent as an error instead of showing.
        if(MoPubRewardedVideoManager.hasVideo(sdkLocation))
        {
            JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " ShowIncentivized ", " adsLocation: " + adsLocation);

            MoPubRewardedVideoManager.showVideo(sdkLocation);
        }
        else
        {
            JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " ShowIncentivized ", " no video available for sdkLocation: " + sdkLocation);

            MoPubAdaptor.NotifyEvent(AD_TYPE_INCENTIVIZED, ADS_ERROR, MoPubErrorCode.VIDEO_NOT_AVAILABLE.ordinal(), adsLocation);
        }
    }

    @Override
    public void onRewardedVideoClosed(String sdkLocation)
    {
        JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " onRewardedVideoClosed ", "adsLocation: " + s_locationsMap.get(sdkLocation) + " Ads_Finished");
        // A close is reported as finished, under the location the map holds for that unit.
        MoPubAdaptor.NotifyEvent(AD_TYPE_INCENTIVIZED, ADS_FINISHED, s_locationsMap.get(sdkLocation));
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> set, MoPubReward moPubReward)
    {
        // Only logs: no reward event reaches MoPubAdaptor, and the unit set and reward are not
        // read.
        JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " onRewardedVideoCompleted ", " Ads_Reward");
    }

    @Override
    public void onRewardedVideoLoadFailure(String sdkLocation, MoPubErrorCode moPubErrorCode)
    {
        JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " onRewardedVideoLoadFailure ", "adsLocation: " + s_locationsMap.get(sdkLocation) + " Ads_Error - " + moPubErrorCode.toString());
        // Error codes are sent as MoPubErrorCode ordinals, so they follow the enum's declaration
        // order.
        MoPubAdaptor.NotifyEvent(AD_TYPE_INCENTIVIZED, ADS_ERROR, moPubErrorCode.ordinal(), s_locationsMap.get(sdkLocation));
    }

    @Override
    public void onRewardedVideoLoadSuccess(String sdkLocation)
    {
        JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " OnRewardedVideoLoadSuccess ", "adsLocation: " + s_locationsMap.get(sdkLocation) + " Ads_Loaded");
        MoPubAdaptor.NotifyEvent(AD_TYPE_INCENTIVIZED, ADS_LOADED, s_locationsMap.get(sdkLocation));
    }

    @Override
    public void onRewardedVideoPlaybackError(String sdkLocation, MoPubErrorCode moPubErrorCode)
    {
        JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " onRewardedVideoPlaybackError ", "adsLocation: " + s_locationsMap.get(sdkLocation) + " Ads_Error - " + moPubErrorCode.toString());
        MoPubAdaptor.NotifyEvent(AD_TYPE_INCENTIVIZED, ADS_ERROR, moPubErrorCode.ordinal(), s_locationsMap.get(sdkLocation));
    }

    @Override
    public void onRewardedVideoStarted(String sdkLocation)
    {
        JavaUtils.AdsManagerLog("IncentivizedMoPub.java ", " onRewardedVideoStarted ", "adsLocation: " + s_locationsMap.get(sdkLocation) + " Ads_View");
        MoPubAdaptor.NotifyEvent(AD_TYPE_INCENTIVIZED, ADS_VIEW, s_locationsMap.get(sdkLocation));
    }

    private static IncentivizedMoPub s_incentivizedMoPub;
    private static String s_customId;
    private static HashMap<String, String> s_locationsMap;// sdkLocation -> adsLocation

    /**
     * Sent as adType in every event, and the ADS_ values below are the adEvent numbers.
     */
    private static final int AD_TYPE_INCENTIVIZED = 3;

    private static final int ADS_LOADED = 0;
    private static final int ADS_VIEW = 1;
    private static final int ADS_ERROR = 2;
    private static final int ADS_FINISHED = 4;
    private static final int ADS_REQUEST = 5;
}
