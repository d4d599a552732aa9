/*
 * Drives one rewarded-ad zone from the AdColony SDK and reports each step through the package's
 * AdColony.NotifyEvent with ad type 3. The event numbers match IncentivizedMoPub's constants: 0
 * loaded, 1 view, 2 error, 4 finished, 5 request. Configure stores user settings and posts setup
 * work to the shared parent view group. LoadIncentivized reports a request and asks the SDK for an
 * ad only if IsZoneOk passes. onRequestFilled stores the returned ad, which ShowIncentivized needs
 * together with the static resultConfigure flag. The show-side callbacks keep m_isShowing current.
 */
package com.solsatra.adsmanager;

import com.adcolony.sdk.an;
import com.adcolony.sdk.ao;
import com.adcolony.sdk.aq;

public class IncentivizedAdColony extends com.adcolony.sdk.x implements ao 
{
    // variables
    public String m_sdkLocation;
    /**
     * Only reported in events and logs; the SDK calls use m_sdkLocation.
     */
    public String m_adsLocation;

    public static String s_customId;
    public static int s_userAge = 0;
    public static com.adcolony.sdk.t s_appOption;

    /**
     * Static, so every object shares it: onReward reports the location shown most recently, which
     * need not be this object's own.
     */
    public static String s_lastAdsLocationShown;

    /**
     * True only from a show attempt until close, expiry or a failed a() call, and onExpiring reads
     * it to decide whether to report an error.
     */
    public Boolean m_isShowing = false;

    // methods
    public static void Configure(String appId, String zoneId, String customId, boolean gdpr, int userAge)
    {
        s_userAge = userAge;
        s_customId = customId;

        // Without the parent view group, the values above are stored but the posted setup work
        // never runs, and only a log line records this.
        if (AdColony.parentViewGroup == null)
            JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " Configure", " AdColony.parentViewGroup == null");
        else
            AdColony.parentViewGroup.post(new m(zoneId, customId, appId)); 
    }

    public IncentivizedAdColony(String sdkLoc, String adsLoc)
    {
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " Constructor", "");

        m_sdkLocation = sdkLoc;
        m_adsLocation = adsLoc;
    }

    /**
     * The hide work is posted to the view group's thread, and the call does nothing when the group
     * is unset.
     */
    public void HideAd()
    {
        if (AdColony.parentViewGroup != null)
            AdColony.parentViewGroup.post(new n(this));
    }

    /**
     * Returns true only when the SDK returns a zone for m_sdkLocation and its b() value is 0. The
     * value of c() only picks the log text and never changes the result.
     */
    public boolean IsZoneOk()
    {
        boolean result = false;

        aq zone = com.adcolony.sdk.AdColony.getZone(m_sdkLocation);
        if (zone != null) {

            // zone status 0 means the zone is enabled
            if (zone.b() == 0)
                result = true;

            if (zone.c() == true)
                JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " IsZoneOk ", " ZoneID is VALID");
            else
                JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " IsZoneOk ", " ZoneID is INVALID");
        }

        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " IsZoneOk ", " Returned :" + result);
        return result;
    }

    public void LoadIncentivized()
    {
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " LoadIncentivized ", " adsLocation: " + m_adsLocation + ", sdkLocation: " + m_sdkLocation);
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " LoadIncentivized ", " Event ADS_REQUEST");

        // The request event goes out before the zone check, so a failed check still reports a
        // request, with no load or error event after it.
        AdColony.NotifyEvent(3, m_sdkLocation, m_adsLocation, 5); //ADS_REQUEST

        // Passes this object, so its overridden request callbacks are the ones that can receive
        // the outcome.
        if (IsZoneOk() == true)
            com.adcolony.sdk.AdColony.requestInterstitial(m_sdkLocation, this);
        else
            JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " LoadIncentivized ", " Failed");
    }
    public void ShowIncentivized()
    {
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " ShowIncentivized ", " adsLocation:" + m_adsLocation + ", sdkLocation: " + m_sdkLocation); 

        // The reward listener and the shared location are both set at show time, so the placement
        // shown last is the one whose rewards are reported.
        com.adcolony.sdk.AdColony.setRewardListener(this);
        s_lastAdsLocationShown = m_adsLocation;

        // Showing needs a filled ad from onRequestFilled, resultConfigure set to true, and e()
        // false on that ad. Otherwise error event 2 is sent.
        if (m_incentivizedAd != null && resultConfigure && !m_incentivizedAd.e())
        {
            m_isShowing = true;
            // If a() returns false, the attempt is undone and reported as error 2.
            if(!m_incentivizedAd.a())
            {
                AdColony.NotifyEvent(3, m_sdkLocation, m_adsLocation, 2);
                JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " ShowIncentivized ", " adcolony sdk failed");
                m_isShowing = false;
            }
        }
        else
        {
            JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " ShowIncentivized ", " Ad not yet loaded");
            AdColony.NotifyEvent(3, m_sdkLocation, m_adsLocation, 2);
            m_isShowing = false;
        }
    }


    // interface implementation

    @Override
    public void onClosed(com.adcolony.sdk.w incentivizedAd)
    {
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " onClosed ", " ADCOLONY Incentivized onClosed");
        AdColony.NotifyEvent(3, m_sdkLocation, m_adsLocation, 4);

        m_isShowing = false;
    }
    @Override
    public void onExpiring(com.adcolony.sdk.w incentivizedAd)
    {
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " onExpiring ", "");
        // An ad that expires while not being shown only logs. Expiry during a show reports error 2
        // once and clears the flag.
        if(m_isShowing)
        {
            AdColony.NotifyEvent(3, m_sdkLocation, m_adsLocation, 2);
            m_isShowing = false;
        }
    }
    @Override
    public void onOpened(com.adcolony.sdk.w incentivizedAd)
    {
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " onOpened ", "");
        AdColony.NotifyEvent(3, m_sdkLocation, m_adsLocation, 1);
    }
    @Override
    public void onRequestFilled(com.adcolony.sdk.w incentivizedAd)
    {      
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " onRequestFilled ", "");
        AdColony.NotifyEvent(3, m_sdkLocation, m_adsLocation, 0);

        // Kept for ShowIncentivized, and a later fill replaces it.
        m_incentivizedAd = incentivizedAd;
    }
    @Override
    public void onRequestNotFilled(aq zone)
    {
        // No event is sent, so an unfilled zone leaves the caller with a request event and no load
        // or error event.
        JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " onRequestNotFilled ", "");
    }
    @Override
    public void onReward(an reward)
    {
        // Success sends event 6 with the shared last-shown location instead of m_adsLocation,
        // while a false a() only logs.
        if (reward.a())
        {
            JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " onReward ", " Success" + ", adsLocation:" + s_lastAdsLocationShown);
            AdColony.NotifyEvent(3, m_sdkLocation, 6, 0, 0 , "", s_lastAdsLocationShown);
        }
        else
            JavaUtils.AdsManagerLog("IncentivizedAdColony.java ", " onReward ", " Fail"+ ", adsLocation:" + s_lastAdsLocationShown);
    }

    // members
    public com.adcolony.sdk.w m_incentivizedAd;
    /**
     * Static and false unless set. ShowIncentivized refuses to show while it is false, and no
     * method in this class sets it.
     */
    public static boolean resultConfigure = false;
}
