/*
 * Wraps one Facebook cloud-gaming interstitial placement for the ads manager. Load and Show each
 * post work to the ads view group through JavaUtils.PostAndLogException, and that work calls
 * InAppAdLibrary with the placement id. Results come back through two DaemonRequest callbacks
 * built in the constructor. These report either to the FAN parent (ad available, load error) or to
 * the base class (display, close, show error). On each failure path the placement id is pushed
 * back to the parent's interstitials pool. Game audio is paused before showing, and resumed when
 * the show callback arrives or showing fails.
 */
package com.solsatra.adsmanager;

import com.facebook.GraphResponse;
import com.facebook.gamingservices.cloudgaming.DaemonRequest;
import com.facebook.gamingservices.cloudgaming.InAppAdLibrary;
import com.solsatra.adsmanager.Interstitial.BaseInterstitialObject;

public class FANInterstitial extends BaseInterstitialObject{

	private FAN 	fanParent;
	/**
	 * Placement id from the constructor, used as the location in every report and in
	 * PushPlacement.
	 */
	private String	sdkLocation;
	private DaemonRequest.Callback callbackShowInterstitial, callbackLoadInterstitial;

	public FANInterstitial(FAN parent, final String inPlacementID)
	{
		super(parent);

		sdkLocation = inPlacementID;
		fanParent = parent;

		JavaUtils.AdsManagerLogInfo("FANInterstitial.java","!!!!!",inPlacementID);

		// Audio resumes first, whatever the outcome. A null response is reported as show error 0
		// and an error response with the SDK's own code, and both return the placement. A success
		// with a JSON body counts as the ad closing; without a body nothing is reported.
		callbackShowInterstitial = new DaemonRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JavaUtils.AdsManagerLogInfo("FANInterstitial.java", "!!!!!", "Interstitial show callback");
				fanParent.OnResumeGameAudio();
				if (response == null){
					JavaUtils.AdsManagerLogInfo("FANInterstitial.java", "!!!!!", "Null response");
					OnShowError(0, inPlacementID);
					fanParent.interstitials.PushPlacement(inPlacementID);
				}else if (response.getError() != null) {
					OnShowError(response.getError().getErrorCode(), inPlacementID);
					JavaUtils.AdsManagerLogInfo("FANInterstitial.java","!!!!!!", "Error response :" + response.getError().toString());
					fanParent.interstitials.PushPlacement(inPlacementID);
				} else {
					if (response.getJSONObject() != null) {
						JavaUtils.AdsManagerLogInfo("FANInterstitial.java","!!!!!", "JSON object" + response.getJSONObject().toString());
						OnClose(inPlacementID);
					}
				}
			}
		};

		// Null and error responses are both reported as load error 0, so the SDK error code is not
		// forwarded, and the placement is returned. A success with a JSON body announces this
		// object as available.
		callbackLoadInterstitial = new DaemonRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JavaUtils.AdsManagerLogInfo("FANInterstitial.java", "!!!!!!", "Interstitial load callback");
				if (response == null) {
					fanParent.OnInterstitialLoadError(0, inPlacementID);
					fanParent.interstitials.PushPlacement(inPlacementID);
					JavaUtils.AdsManagerLogInfo("FANInterstitial.java", "!!!!!!", "Null response");
				}else if (response.getError() != null){
					fanParent.OnInterstitialLoadError(0, inPlacementID);
					fanParent.interstitials.PushPlacement(inPlacementID);
					JavaUtils.AdsManagerLogInfo("FANInterstitial.java","!!!!!!", "Error response interstitial:" + response.getError().toString());
				} else {
					if (response.getJSONObject() != null){
						JavaUtils.AdsManagerLogInfo("FANInterstitial.java","!!!!!!!", "interstitial JSON object IV:" + response.getJSONObject().toString());
						fanParent.OnInterstitialAvailable(FANInterstitial.this);
					}
				}
			}
		};

	}

	/**
	 * Sends OnClose only when asked, but always returns the placement, inside the posted runnable.
	 */
	void InternalClose(final boolean sendClose)
	{
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() { public void run() {
			if (sendClose)
				OnClose(sdkLocation);

			fanParent.interstitials.PushPlacement(sdkLocation);
		}});

	}

	@Override
	public void Show(String placementName, String adsLocation)
	{
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() { public void run() {
			try{
				// OnDisplay and the audio pause happen before the SDK call, so the catch below
				// must undo them by resuming audio and reporting show error 0.
				OnDisplay(sdkLocation);
				fanParent.OnPauseGameAudio();
				InAppAdLibrary.showInterstitialAd(AdsManager.mainActivity.getApplication().getApplicationContext(),  sdkLocation, callbackShowInterstitial);
			} catch (Exception e){
				JavaUtils.AdsManagerLogError("FANInterstitial.java","!!!!!","Show error. Exception" + e.toString());
				fanParent.OnResumeGameAudio();
				OnShowError(0, sdkLocation);
				fanParent.interstitials.PushPlacement(sdkLocation);
			}

		}}, new Runnable() { public void run() {
			// Second runnable handed to PostAndLogException: reports show error 8888, resumes
			// audio and returns the placement.
			OnShowError(8888, sdkLocation);
			fanParent.OnResumeGameAudio();
			fanParent.interstitials.PushPlacement(sdkLocation);
		}});
	}

	@Override
	public void Close()
	{

	}

	@Override
	public boolean IsValid()
	{
		// Reports valid regardless of whether a load has succeeded.
		return true;
	}

	@Override
	public void Destroy()
	{
		// Returns the placement without sending a close event.
		InternalClose(false);

	}

	public void Load()
	{
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() { public void run() {
			JavaUtils.AdsManagerLogInfo("FANInterstitial.java", "!!!!!", "Load for interstitial was called");
			try {
				// The outcome arrives later in callbackLoadInterstitial, not from this call.
				InAppAdLibrary.loadInterstitialAd(AdsManager.mainActivity.getApplication().getApplicationContext(),  sdkLocation, callbackLoadInterstitial);


			} catch (Exception e){
				JavaUtils.AdsManagerLogError("FANInterstitial.java","!!!!!", "Load error. Exception" + e.toString());
				fanParent.OnInterstitialLoadError(0, sdkLocation);
				fanParent.interstitials.PushPlacement(sdkLocation);
			}


		}}, new Runnable() { public void run() {
			// Same handling as in Show, using load error 8888.
			fanParent.OnInterstitialLoadError(8888, sdkLocation);
			fanParent.interstitials.PushPlacement(sdkLocation);
		}});

	}

}
