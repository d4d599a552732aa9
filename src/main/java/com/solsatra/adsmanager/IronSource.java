/*
 * Sets up the LevelPlay mediation SDK from flat arrays and then creates at most one loader object
 * per ad format on request. Configure checks its inputs and picks a placement location per format.
 * It applies debug, consent and COPPA settings to each network, then starts LevelPlay init and the
 * AdQuality SDK. Results go back through the base class's OnConfigurationSucceeded and
 * OnConfigurationFailed. The Request and Reset methods share per-format flags under the instance
 * lock, so a format cannot get a second loader until its Reset method clears the flags.
 */
package com.solsatra.adsmanager;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.segment.LevelPlaySegment;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class IronSource extends BaseAdsProvider
{
	/**
	 * configurationInfo must hold exactly this many flags. Each flag counts as true only when it
	 * equals 1.
	 */
	final int EXPECTED_CONFIG_SIZE = 8;
	/**
	 * adQualityParams holds, in order, the AdQuality SDK key, the user id, a mediation value and
	 * an enable flag that counts as true only when it is "yes".
	 */
	final int EXPECTED_ADQUALITY_PARAMS_SIZE = 4;
	/**
	 * This field is volatile because Configure writes it and the init success callback reads it,
	 * possibly on another thread.
	 */
	volatile boolean enableIronSourceTestMode = false;
	/**
	 * Set to true only in onInitSuccess, and nothing in this class sets it back.
	 */
	volatile boolean wasIronSourceSDKSuccessfullyInitialized = false;

	/**
	 * Only RequestBanner assigns this and nothing here clears it, so each instance creates at most
	 * one banner.
	 */
	IronSourceBanner bannerObject = null;
	String bannerSdkLocation = "";
	
	IronSourceInterstitial onScreenInterstitial = null;
	String interstitialSdkLocation = "";
	/**
	 * RequestInterstitial goes ahead only when both flags are false. ResetInterstitial clears
	 * both.
	 */
	boolean interstitialLoading = false;
	boolean interstitialObjectCreated = false;
	
	IronSourceIncentivized onScreenIncentivized = null;
	String incentivizedSdkLocation = "";
	/**
	 * These follow the same rule as the interstitial flags, checked by RequestIncentivized and
	 * cleared by ResetIncentivized.
	 */
	boolean incentivizedLoading = false;
	boolean incentivizedObjectCreated = false;
    
    public IronSource(long cPtr)
    {
        // cPtr is passed unchanged to BaseAdsProvider.
        super(cPtr);
    }
    
    /**
     * Every check that fails before init calls OnConfigurationFailed and returns. Success is
     * reported only later, from the LevelPlay init listener, never directly by this method.
     */
    public void Configure(String appID, String customID, String[] bannerPlacements, String[] incentivizedPlacements, String[] interstitialPlacements, int[] configurationInfo, String[] dynamicTags, String[] sdkLocationOverrideList, String[] adQualityParams)
    {
        // Both the activity and the parent view group must exist before anything else is read or
        // set.
        if(AdsManager.mainActivity == null || AdsManager.parentViewGroup == null)
        {
            JavaUtils.AdsManagerLogError("IronSource.java", "Configure","MainActivity or ParentViewGroup is null");
            
            OnConfigurationFailed();
            return;
        }
        
        if(configurationInfo == null || configurationInfo.length != EXPECTED_CONFIG_SIZE)
        {
            JavaUtils.AdsManagerLogError("IronSource.java", "Configure", "Invalid configurationInfo");
            
            OnConfigurationFailed();
            return;
        }
        
        if(appID == null || appID.length() == 0)
        {
            JavaUtils.AdsManagerLogError("IronSource.java", "Configure", "Invalid appID");
            
            OnConfigurationFailed();
            return;
        }
        
        if(adQualityParams == null || adQualityParams.length != EXPECTED_ADQUALITY_PARAMS_SIZE)
        {
            JavaUtils.AdsManagerLogError("IronSource.java", "Configure", "Invalid adQuality params");
            
            OnConfigurationFailed();
            return;
        }
        
        // The AdQuality key is required even though the other three entries are not checked, so an
        // empty key stops configuration before any SDK is touched.
        if(adQualityParams[0].equals(""))
        {
            JavaUtils.AdsManagerLogError("IronSource.java", "Configure", "IronSource sdk cannot be initialized because the AdQuality sdk key is missing");
            
            OnConfigurationFailed();
            return;
        }
        
        // Index map: 0 consent, 1 fan restricted, 2 verbose logs, 3 COPPA user, 4 COPPA
        // regulation, 5 G max rating, 6 LevelPlay test mode, 7 AdMob test mode. For example,
        // {1,0,0,1,1,0,0,0} gives a consented COPPA user with regulation on and a PG rating.
        boolean isConsented = configurationInfo[0] == 1;
        boolean isFanRestricted = configurationInfo[1] == 1;
        boolean verboseLogsEnabled = configurationInfo[2] == 1;

        boolean isCoppa = configurationInfo[3] == 1;
        boolean isCoppaRegulation = configurationInfo[4] == 1;
        boolean isMaxContentRatingG = configurationInfo[5] == 1;
        enableIronSourceTestMode =  configurationInfo[6] == 1;
        boolean enableAdMobTestMode = configurationInfo[7] == 1;

        JavaUtils.PlacementState bannerPlacementState = new JavaUtils.PlacementState(bannerPlacements);
        JavaUtils.PlacementState interstitialPlacementState = new JavaUtils.PlacementState(interstitialPlacements);
        JavaUtils.PlacementState incentivisedPlacementState = new JavaUtils.PlacementState(incentivizedPlacements);

        // Set all the sdk locations to use
        bannerSdkLocation = bannerPlacementState.PopValidPlacement();
        interstitialSdkLocation = interstitialPlacementState.PopValidPlacement();
        incentivizedSdkLocation = incentivisedPlacementState.PopValidPlacement();

        // Overrides apply only when at least two entries exist. Entry 0 replaces the incentivized
        // location and entry 1 the interstitial one, an empty entry keeps the default, and the
        // banner location is never overridden.
        if(sdkLocationOverrideList != null && sdkLocationOverrideList.length >= 2)
        {
            // Replace default placements with specific if passed
            if(!sdkLocationOverrideList[0].equals(""))
                incentivizedSdkLocation = sdkLocationOverrideList[0];
            if(!sdkLocationOverrideList[1].equals(""))
                interstitialSdkLocation = sdkLocationOverrideList[1];
        }
        JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "Using incentivizedSdkLocation: (" + incentivizedSdkLocation + ")");
        JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "Using interstitialSdkLocation: (" + interstitialSdkLocation + ")");

        // Any exception that escapes this block aborts configuration with a failure before
        // LevelPlay.init is ever called.
        try
        {
            if(enableAdMobTestMode)
            {
                JavaUtils.AdsManagerLogWarning("IronSource.java","Configure", "ADMOB TEST MODE ENABLED!");

                // Test devices are set through reflection
                try
                {
                    // Class.newInstance calls the builder's no-argument constructor. The test
                    // device list is then set and built, and the result is passed to the static
                    // MobileAds setter.
                    Object requestConfigurationBuilder = RequestConfiguration.Builder.class.newInstance();
                    requestConfigurationBuilder.getClass().getMethod("setTestDeviceIds", List.class).invoke(requestConfigurationBuilder, GetTestDevices());
                    Object requestConfiguration = requestConfigurationBuilder.getClass().getMethod("build").invoke(requestConfigurationBuilder);
                    MobileAds.class
                            .getMethod("setRequestConfiguration", RequestConfiguration.class)
                            .invoke(null, requestConfiguration);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }
            }

            if(verboseLogsEnabled)
            {
                JavaUtils.AdsManagerLogWarning("IronSource.java","Configure", "VERBOSE LOGS ENABLED!");
                
                try
                {
                    PAGConfig.class
                            .getMethod("debugLog", boolean.class)
                            .invoke(null, true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }
                
                try
                {
                    Object appLovinSdk = AppLovinSdk.class
                            .getMethod("getInstance", Context.class)
                            .invoke(null, AdsManager.mainActivity);
                    Object appLovinSdkSettings = AppLovinSdk.class
                            .getMethod("getSettings")
                            .invoke(appLovinSdk);
                    AppLovinSdkSettings.class
                            .getMethod("setVerboseLogging", boolean.class)
                            .invoke(appLovinSdkSettings, true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }
                
                try
                {
                    InneractiveAdManager.class
                            .getMethod("setLogLevel", int.class)
                            .invoke(null, 2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }

                // LevelPlay adapter debugging and the integration check run only when verbose logs
                // are on.
                LevelPlay.setAdaptersDebug(true);
                LevelPlay.validateIntegration(AdsManager.mainActivity);
            }

            // Each tag becomes its own segment through a separate setSegment call. This happens
            // before the optout and fanrestricted segments below are set.
            if(dynamicTags != null && dynamicTags.length > 0)
            {
                for(int i = 0; i < dynamicTags.length; ++i)
                {
                    String tag = dynamicTags[i];
                    LevelPlaySegment segment = new LevelPlaySegment();
                    segment.setSegmentName(tag);
                    LevelPlay.setSegment(segment);
                    JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "Using dynamic tag: (" + tag + ")");
                }
            }
            
            // The consent-off path is split into two steps: the Mintegral SDK is first switched
            // off through reflection, then LevelPlay gets device-id opt-out metadata and the
            // optout segment.
            if(!isConsented)
            {
                JavaUtils.AdsManagerLogWarning("IronSource.java", "Configure", "Mintegral consent status FALSE!");

                try
                {
                    Object sdk = MBridgeSDKFactory.class
                            .getMethod("getMBridgeSDK")
                            .invoke(null);
                    // IS_SWITCH_OFF is read from the constant field at runtime and passed to
                    // setConsentStatus. Acquiring ids is also disabled.
                    int IS_SWITCH_OFF = MBridgeConstans.class
                            .getField("IS_SWITCH_OFF").getInt(null);
                    Method m = sdk.getClass().getMethod("setConsentStatus", Context.class, int.class);
                    m.invoke(sdk, AdsManager.mainActivity, IS_SWITCH_OFF);
                    sdk.getClass().getMethod("setAllowAcquireIds", boolean.class).invoke(sdk,false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }
            }
            
            if(!isConsented)
            {
                LevelPlay.setMetaData("is_deviceid_optout", "true");

                LevelPlaySegment segment = new LevelPlaySegment();
                segment.setSegmentName("optout");
                LevelPlay.setSegment(segment);
                JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "Using the optout segment");
            }
            
            if(isFanRestricted)
            {
                LevelPlaySegment segment = new LevelPlaySegment();
                segment.setSegmentName("fanrestricted");
                LevelPlay.setSegment(segment);
                JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "Using the fanrestricted segment");
            }
            
            // coppaString is used only in log messages.
            String coppaString = isCoppa ? "COPPA" : "non COPPA";
            
            // Pangle_COPPA is always set, to "1" or "0". Every other age flag is set only when the
            // regulation flag is on. For example, a COPPA user with regulation off gets only
            // Pangle_COPPA "1".
            if(isCoppa)
            {
                JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "User set as " + coppaString);

                LevelPlay.setMetaData("Pangle_COPPA", "1");

                if(isCoppaRegulation)
                {
                    // COPPA regulation flag enabled only if the user is COPPA and if the coppa regulation flag is enabled
                    JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "Will enable Coppa Regulation for this " + coppaString + " user");

                    LevelPlay.setMetaData("AdMob_TFCD", "true");
                    LevelPlay.setMetaData("AdMob_TFUA", "true");

                    // For COPPA users the AdMob rating is G when flag 5 is set and PG otherwise.
                    if(isMaxContentRatingG)
                    {
                        JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "AdMob_MaxContentRating MAX_AD_CONTENT_RATING_G");
                        LevelPlay.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");
                    }
                    else
                    {
                        JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "AdMob_MaxContentRating MAX_AD_CONTENT_RATING_PG");
                        LevelPlay.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_PG");
                    }

                    // is_deviceid_optout is set to true here even for a consented user, on top of
                    // the opt-out that the consent check sets.
                    LevelPlay.setMetaData("AppLovin_AgeRestrictedUser", "true");
                    LevelPlay.setMetaData("is_deviceid_optout", "true");
                    LevelPlay.setMetaData("is_child_directed", "true");
                    LevelPlay.setMetaData("UnityAds_coppa", "true");
                    LevelPlay.setMetaData("Vungle_coppa", "true");
                    LevelPlay.setMetaData("HyprMX_ageRestricted", "true");
                    LevelPlay.setMetaData("DT_IsChild", "true");
                    LevelPlay.setMetaData("Mintegral_COPPA", "true");
                    LevelPlay.setMetaData("Moloco_COPPA", "true");
                    LevelPlay.setMetaData("BidMachine_COPPA", "true");
                }
            }
            else // Not Coppa
            {
                JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "User set as " + coppaString);

                LevelPlay.setMetaData("Pangle_COPPA", "0");

                // A non-COPPA user with regulation on gets explicit false flags. The rating is G
                // or MA, device-id opt-out is set only for the G rating, and DT_IsChild is not set
                // in this branch.
                if(isCoppaRegulation)
                {
                    JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "Will enable Coppa Regulation for this " + coppaString + " user");

                    LevelPlay.setMetaData("AdMob_TFCD", "false");
                    LevelPlay.setMetaData("AdMob_TFUA", "false");

                    if(isMaxContentRatingG)
                    {
                        JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "AdMob_MaxContentRating MAX_AD_CONTENT_RATING_G");
                        LevelPlay.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");
                    }
                    else
                    {
                        JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "AdMob_MaxContentRating MAX_AD_CONTENT_RATING_MA");
                        LevelPlay.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_MA");
                    }

                    LevelPlay.setMetaData("AppLovin_AgeRestrictedUser", "false");
                    
                    if(isMaxContentRatingG)
                        LevelPlay.setMetaData("is_deviceid_optout", "true");
                    
                    LevelPlay.setMetaData("is_child_directed", "false");
                    LevelPlay.setMetaData("UnityAds_coppa", "false");
                    LevelPlay.setMetaData("Vungle_coppa", "false");
                    LevelPlay.setMetaData("HyprMX_ageRestricted", "false");
                    LevelPlay.setMetaData("Mintegral_COPPA", "false");
                    LevelPlay.setMetaData("Moloco_COPPA", "false");
                    LevelPlay.setMetaData("BidMachine_COPPA", "false");
                }
            }
        }
        catch(Exception e)
        {
            JavaUtils.LogException("IronSource.java", "Configure", e);
            
            OnConfigurationFailed();
            JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "OnConfigurationFailed");
            return;
        }

        try
        {
            // The listener forwards each impression as a JSON string to OnImpressionData. It skips
            // null impression data and null JSON.
            LevelPlay.addImpressionDataListener(new LevelPlayImpressionDataListener()
            {
                @Override
                public void onImpressionSuccess(LevelPlayImpressionData impressionData)
                {
                    if(impressionData != null)
                    {
                        JSONObject dataObj = impressionData.getAllData();
                        if(dataObj != null)
                            OnImpressionData(dataObj.toString());
                    }
                }
            });

            // Consent and, in test mode, the is_test_suite metadata are set before LevelPlay.init
            // is called. On success the test suite is launched from the callback.
            LevelPlay.setConsent(isConsented);
            JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "User consent set= (" + isConsented + ")");
            JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "ApplicationID=(" + appID + "), CustomID=(" + customID + "), User consent set= (" + isConsented + ")");

            if(enableIronSourceTestMode)
            {
                LevelPlay.setMetaData("is_test_suite", "enable");
            }

            // customID is passed as the LevelPlay user id and may be null or empty, since it is
            // never checked.
            LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appID)
                    .withUserId(customID)
                    .build();

            // The outcome arrives through this listener rather than a return value. onInitSuccess
            // sets the success flag before it calls OnConfigurationSucceeded.
            LevelPlay.init(AdsManager.mainActivity, initRequest, new LevelPlayInitListener()
            {
                @Override
                public void onInitSuccess(LevelPlayConfiguration configuration)
                {
                    wasIronSourceSDKSuccessfullyInitialized = true;
                    JavaUtils.AdsManagerLogInfo("IronSource.java", "onInitSuccess", "OnConfigurationSucceeded with AdQuality enable is " + configuration.isAdQualityEnabled());

                    OnConfigurationSucceeded();

                    if (enableIronSourceTestMode)
                    {
                        // Launch Test Suite when test mode is enabled
                        LevelPlay.launchTestSuite(AdsManager.mainActivity);
                    }
                }

                @Override
                public void onInitFailed(LevelPlayInitError error)
                {
                    JavaUtils.AdsManagerLogInfo("IronSource.java", "onInitFailed", "OnConfigurationFailed");
                    OnConfigurationFailed();
                }
            });

            // AdQuality is initialized straight after the init call, whatever the init outcome
            // turns out to be. It uses entry 0 as the SDK key and entry 1 as the user id.
            String sdkKeyAdQuality = adQualityParams[0];
            String userIDAdQuality = adQualityParams[1];
            String mediationAdQuality = adQualityParams[2];
            boolean isEnabledAdQuality = adQualityParams[3].equals("yes");

            ISAdQualityConfig.Builder builderAdQuality = new ISAdQualityConfig.Builder();
            builderAdQuality.setUserId(userIDAdQuality);

            // Verbose logging also raises the AdQuality log level to VERBOSE. Otherwise the
            // builder's default is kept.
            if (verboseLogsEnabled)
                builderAdQuality.setLogLevel(ISAdQualityLogLevel.VERBOSE);

            ISAdQualityConfig configAdQuality = builderAdQuality.build();
            IronSourceAdQuality.getInstance().initialize(AdsManager.mainActivity, sdkKeyAdQuality, configAdQuality);
        }
        catch(Exception e)
        {
            // An exception here can be thrown after LevelPlay.init has already been called, so the
            // init listener may still report its own result after this failure.
            JavaUtils.LogException("IronSource.java", "Configure", e);

            OnConfigurationFailed();
            JavaUtils.AdsManagerLogInfo("IronSource.java", "Configure", "OnConfigurationFailed");
        }
    }

    /**
     * This runs under the instance lock and creates the banner only when a banner location exists
     * and no banner has been made yet. Later calls do nothing.
     */
    @Override
    public void RequestBanner()
    {
        synchronized(this)
        {
            if(!bannerSdkLocation.isEmpty() && bannerObject == null)
                bannerObject = new IronSourceBanner(this, bannerSdkLocation);
        }

    }

    /**
     * The loading flag is set under the lock before the loader is created, so another caller
     * cannot start a second interstitial until ResetInterstitial runs.
     */
    @Override
    public void RequestInterstitial()
    {
        synchronized(this)
        {
            if(!interstitialSdkLocation.isEmpty() && !interstitialLoading && !interstitialObjectCreated)
            {
                interstitialLoading = true;

                onScreenInterstitial = new IronSourceInterstitial(this, interstitialSdkLocation);
                JavaUtils.AdsManagerLogInfo("IronSource.java", "Load interstitial called : ", interstitialSdkLocation);
            }
        }
    }

    /**
     * This follows the same one-at-a-time rule as RequestInterstitial, using the incentivized
     * flags and location.
     */
    @Override
    public void RequestIncentivized()
    {
        synchronized (this)
        {
            if(!incentivizedSdkLocation.isEmpty() && !incentivizedLoading && !incentivizedObjectCreated)
            {
                incentivizedLoading = true;

                onScreenIncentivized = new IronSourceIncentivized(this, incentivizedSdkLocation);
                JavaUtils.AdsManagerLogInfo("IronSource.java", "Load incentivized called : ", incentivizedSdkLocation);
            }
        }
    }

    /**
     * Offer wall requests do nothing in this provider.
     */
    @Override
    public void RequestOfferWall()
    {
    }

    /**
     * Clears both flags and drops the loader under the same lock the request method uses, so the
     * next RequestInterstitial can create a new loader.
     */
    public void ResetInterstitial()
    {
        synchronized(this)
        {
            interstitialObjectCreated = false;
            interstitialLoading = false;
            onScreenInterstitial = null;
        }
    }

    /**
     * Does the same for the incentivized format, so the next RequestIncentivized can create a new
     * loader.
     */
    public void ResetIncentivized()
    {
        synchronized (this)
        {
            incentivizedObjectCreated = false;
            incentivizedLoading = false;
            onScreenIncentivized = null;
        }
    }
}
