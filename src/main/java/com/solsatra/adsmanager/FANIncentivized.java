/*
 * Wraps one rewarded video placement of InAppAdLibrary for a parent FAN provider. Load and Show
 * post their work to AdsManager.parentViewGroup through JavaUtils.PostAndLogException, along with
 * a second runnable that reports error 8888 and gives the placement back. A load reports
 * availability or a load error through callbackLoadIV. A show pauses game audio; callbackShowIV
 * then resumes it and reports either a reward followed by a close, or a show error. On each
 * failure path, and on Destroy, the location is returned to fanParent.incentivized through
 * PushPlacement.
 */
package com.solsatra.adsmanager;

import android.view.ViewGroup;

import com.facebook.GraphResponse;
import com.facebook.gamingservices.cloudgaming.DaemonRequest;
import com.facebook.gamingservices.cloudgaming.InAppAdLibrary;
import com.solsatra.adsmanager.Incentivized.BaseIncentivizedObject;

public class FANIncentivized extends BaseIncentivizedObject
{
	/**
	 * Placement id sent to the SDK, and the location used in every report from this object.
	 */
	private String sdkLocation = "";
	private FAN fanParent;
	private DaemonRequest.Callback callbackShowIV;
	private DaemonRequest.Callback callbackLoadIV;
	/**
	 * Set by Show and read when the show callback grants the reward, so a second Show before that
	 * callback replaces it.
	 */
	private String uuid;
	public FANIncentivized(FAN parentFAN, final String location) 
	{
		super(parentFAN);
		this.sdkLocation = location;
		this.fanParent = parentFAN;
		JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!",
				location);
		// Both callbacks are built once here and reused for every load and show of this object.
		callbackShowIV = new DaemonRequest.Callback()
		
		{
			@Override
			public void onCompleted(GraphResponse response) 
			{
				JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!!",
						"Incentivized show callback");
				// Audio is resumed before any check, balancing the pause in Show whatever the
				// outcome.
				fanParent.OnResumeGameAudio();
				if (response==null)
				{
					// A null response is reported with error code 0.
					OnShowError(0,location);
					JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!",
							"Null response");
					fanParent.incentivized.PushPlacement(location);
					return;
				}
				if (response.getError()!=null)
				{
					OnShowError(response.getError().getErrorCode(),location);
					JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!!",
							"Error response :" + response.getError().toString());
						fanParent.incentivized.PushPlacement(location);
					return;
				}
				// When the response has neither an error nor a JSON body, only the audio resume
				// above takes effect.
				if (response.getJSONObject()!=null)
				{
					JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!",
							"JSON object" + response.getJSONObject().toString());
					// Reward is reported before close, and the placement is not pushed back on
					// success.
					OnReward(uuid,true,location);
					OnClose(location);
				}
			}
		};

		callbackLoadIV = new DaemonRequest.Callback()
		{
			@Override
			public void onCompleted(GraphResponse response) 
			{
				JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!!", "Incentivized load callback");
				if (response==null)
				{
					fanParent.OnIncentivizedLoadError(0,location);
					fanParent.incentivized.PushPlacement(location);
					JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!!", "Null response IV");
					return;
				}
				if (response.getError()!=null)
				{
					// Load errors always report code 0, even when the graph error has a code,
					// unlike the show path.
					fanParent.OnIncentivizedLoadError(0,location);
					fanParent.incentivized.PushPlacement(location);
					JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!!", "Error response IV :" + response.getError().toString());
					return;
				}
				if (response.getJSONObject()!=null)
				{
					JavaUtils.AdsManagerLogInfo("FANIncentivized.java", "!!!!!!!", "JSON object IV:"+response.getJSONObject().toString());
					fanParent.OnIncentivizedAvailable(FANIncentivized.this);
				}
			}
		};
	}
	
	public void Load()
	{	
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() {
			@Override
			public void run() {
				try {
					JavaUtils.AdsManagerLogInfo("FANIncentivized.java",
							"!!!!!", "Load for incentivized was called");
					InAppAdLibrary.loadRewardedVideo(
							AdsManager.mainActivity.getApplication()
									.getApplicationContext(), sdkLocation,
							callbackLoadIV);
				} catch (Exception e) {
					JavaUtils.AdsManagerLogError("FANIncentivized.java",
							"!!!!!",
							"Load error exception" + e.toString());
					// 8888 marks an exception thrown by the SDK call, and the placement is handed
					// back so it can be requested again.
					fanParent.OnIncentivizedLoadError(8888, sdkLocation);
					fanParent.incentivized.PushPlacement(sdkLocation);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				fanParent.OnIncentivizedLoadError(8888, sdkLocation);
				fanParent.incentivized.PushPlacement(sdkLocation);
			}
		});
	}
	
	@Override
	public void Show(String placementName, String location,String uuid) {
		// Stored before posting so the show callback can read it when it grants the reward.
		this.uuid = uuid;
		ViewGroup parentViewGroup = AdsManager.parentViewGroup;
		// With no parent view group nothing is shown and no error is reported.
		if (parentViewGroup != null) {
			JavaUtils.PostAndLogException(parentViewGroup, new Runnable() {
				public void run() {
					try {
						// OnDisplay and the audio pause happen before the SDK call. If that call
						// throws, both are undone by the audio resume and a show error with code
						// 0.
						OnDisplay(sdkLocation);
						fanParent.OnPauseGameAudio();
						InAppAdLibrary.showRewardedVideo(
								AdsManager.mainActivity.getApplication()
										.getApplicationContext(), sdkLocation,
								callbackShowIV);
					} catch (Exception e) {
						JavaUtils.AdsManagerLogError("FANIncentivized.java",
								"!!!!!",
								"Show error exception " + e.toString());
						fanParent.OnResumeGameAudio();
						OnShowError(0, sdkLocation);
						fanParent.incentivized.PushPlacement(sdkLocation);
					}
				}
			}, new Runnable() {
				public void run() {
					fanParent.OnResumeGameAudio();
					OnShowError(8888, sdkLocation);
					fanParent.incentivized.PushPlacement(sdkLocation);
				}
			});
		}
	}

	@Override
	public void Close()
	{
		
	}
	@Override
	public boolean IsValid() {
		// Always true, so a loaded object never counts as expired.
		return true;
	}
	@Override
	public void Destroy() {
		// Gives the placement back without sending OnClose.
		InternalClose(false);
	}
	/**
	 * notify controls only whether OnClose is sent; the placement is pushed back either way.
	 */
	void InternalClose(final boolean notify)
    {
		JavaUtils.PostAndLogException(AdsManager.parentViewGroup, new Runnable() {
			@Override
			public void run() {
				if (notify)
				OnClose(sdkLocation);
				fanParent.incentivized.PushPlacement(sdkLocation);
			}
		});
    }
}
