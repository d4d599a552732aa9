/*
 * Static entry point for MoPub rewarded ads. Init stores the activity and view group, and
 * Configure then posts setup work to that activity's UI thread. Availability, load and show calls
 * delegate to IncentivizedMoPub, and both NotifyEvent overloads forward to the native
 * MoPubNotifyEvent with an empty extra-info string.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.view.ViewGroup;

public class MoPubAdaptor
{
    public static void Init(Activity activity, ViewGroup viewGroup)
    {
        JavaUtils.AdsManagerLog("MoPubAdaptor.java ", " Init ", "");

        parentViewGroup = viewGroup;
        mainActivity = activity;
    }

    public static void Configure(String customId, boolean shouldSetTestDevices)
    {
        s_userId = customId;
        s_shouldSetTestDevice = shouldSetTestDevices;

        // IncentivizedMoPub is configured before the UI-thread work is posted, so its map and
        // listener exist even if that work has not run yet.
        IncentivizedMoPub.Configure(customId);
        JavaUtils.AdsManagerLog("MoPubAdaptor.java ", " Configure ", " customId: " + customId);

        // mainActivity is null unless Init ran first. In that case this line throws
        // NullPointerException after IncentivizedMoPub has already been configured.
        mainActivity.runOnUiThread(new y());
    }

    public static boolean CheckIncentivizedAdAvailable(String location)
    {
        return IncentivizedMoPub.CheckIncentivizedAdAvailable(location);
    }

    public static void LoadIncentivized(String adsLocation, String sdkLocation)
    {
        IncentivizedMoPub.LoadIncentivized(adsLocation, sdkLocation);
    }

    public static void NotifyEvent(int adType, int adEvent, int errorCode, String adsLocation)
    {
        MoPubNotifyEvent(adType, adEvent, errorCode, adsLocation, "");
    }

    /**
     * Events without an error code send 0 as errorCode.
     */
    public static void NotifyEvent(int adType, int adEvent, String adsLocation)
    {
        MoPubNotifyEvent(adType, adEvent, 0, adsLocation, "");
    }

    public static native void MoPubNotifyEvent(int adType, int adEvent, int errorCode, String adsLocation, String extraInfo);

    public static void ShowIncentivized(String adsLocation, String sdkLocation)
    {
        IncentivizedMoPub.ShowIncentivized(adsLocation, sdkLocation);
    }

    public static String s_userId;
    public static boolean s_shouldSetTestDevice;
    public static ViewGroup parentViewGroup = null;
    public static Activity mainActivity = null;
}
