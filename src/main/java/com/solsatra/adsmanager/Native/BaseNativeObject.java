/*
 * Wraps a provider-specific native ad behind guarded entry points: each Internal method forwards
 * to the matching abstract subclass method and logs any exception instead of letting it escape.
 * The on-screen flag changes only through the OnDisplay, OnClosed and OnShowError callbacks, not
 * through the show or close calls, so the guards follow what the subclass reports. The location
 * captured at show time goes with every callback to the provider, so events can be matched to the
 * request that caused them.
 */
package com.solsatra.adsmanager.Native;

import com.solsatra.adsmanager.BaseAdsProvider;
import com.solsatra.adsmanager.JavaUtils;

public abstract class BaseNativeObject implements NativeObjectAPIInterface, NativeObjectInterface{
		
	/**
	 * Receives every display, close, click and error callback, tagged with the stored location.
	 */
	private BaseAdsProvider m_provider;
	
	/**
	 * True between an OnDisplay callback and the next OnClosed or OnShowError; the show, close and
	 * bounds entry points check it.
	 */
	private boolean m_onDisplay;
	
	/** Used to store the current native location key for sending callback */
	private String m_adsLocation;
	
	
	public BaseNativeObject(BaseAdsProvider provider)
	{
		m_provider = provider;
		
		m_onDisplay = false;
		
		// Starts empty so callbacks arriving before any show pass an empty location rather than
		// null.
		m_adsLocation = "";
	}

	@Override
	public void ShowInternal(int[] numberParams, String[] stringParams) {
		
		// Rejects a show while one is displayed; because the flag flips only on OnDisplay, a
		// second call made before that callback still passes.
		if(m_onDisplay == true)
		{
			JavaUtils.AdsManagerLogError("D:\\MC5_BuildMachine\\MC5_Android\\trunk\\extern\\AdsManager\\src\\Modules\\Common\\Android\\Native\\BaseNativeObject.java[20]", "ShowInternal", "Trying to show on screen native");
			return;
		}
			
	    try{ 
	    	
	    	// Stored before Show runs so callbacks fired during Show already carry this location.
	    	m_adsLocation = stringParams[0];
	    	
        	// Needs at least six numbers (position, size, two centring values) and four strings
        	// (location, title, text, call to action); shorter arrays throw, which is only logged.
        	Show(stringParams[0], numberParams[0],numberParams[1] ,numberParams[2] ,numberParams[3],numberParams[4],numberParams[5], stringParams[1],stringParams[2], stringParams[3]);
        }catch(Exception e)
        {
        	JavaUtils.LogException("D:\\MC5_BuildMachine\\MC5_Android\\trunk\\extern\\AdsManager\\src\\Modules\\Common\\Android\\Native\\BaseNativeObject.java[30]", "ShowInternal", e);
        }	
	}

	@Override
	public void CloseInternal() {
		
		if(m_onDisplay == false)
		{
			JavaUtils.AdsManagerLogError("D:\\MC5_BuildMachine\\MC5_Android\\trunk\\extern\\AdsManager\\src\\Modules\\Common\\Android\\Native\\BaseNativeObject.java[37]", "ShowInternal", "Trying to close native that is not on screen");
			return;
		}
		
		try{ 
			
        	Close();
        }catch(Exception e)
        {
        	JavaUtils.LogException("D:\\MC5_BuildMachine\\MC5_Android\\trunk\\extern\\AdsManager\\src\\Modules\\Common\\Android\\Native\\BaseNativeObject.java[45]", "CloseInternal",e);
        }	
		
	}

	/**
	 * Has no on-screen check, so destroy is attempted in any state.
	 */
	void DestroyInternal() {
		
		try {
			
			Destroy();
			
		} catch (Exception e) 
		{
			JavaUtils.LogException("D:\\MC5_BuildMachine\\MC5_Android\\trunk\\extern\\AdsManager\\src\\Modules\\Common\\Android\\Native\\BaseNativeObject.java[56]", "DestroyInternal", e);
		}
	}

	@Override
	public void ChangeBoundsInternal(int X, int Y, int Width, int Height, int centerH, int centerV) {
		
		if(m_onDisplay == false)
		{
			JavaUtils.AdsManagerLogError("D:\\MC5_BuildMachine\\MC5_Android\\trunk\\extern\\AdsManager\\src\\Modules\\Common\\Android\\Native\\BaseNativeObject.java[64]", "ChangeBoundsInternal", "Trying to chage the bound for native that is not on screen");
			
			return;
		}
		
		try{ 
			
        	ChangeBounds(X,  Y,  Width,  Height,  centerH,  centerV);
        }catch(Exception e)
        {
        	JavaUtils.LogException("D:\\MC5_BuildMachine\\MC5_Android\\trunk\\extern\\AdsManager\\src\\Modules\\Common\\Android\\Native\\BaseNativeObject.java[73]", "ChangeBoundsInternal",e);
        }
	}

	@Override
	public boolean IsValidInternal() {
		
		try{

		    return IsValid();
		}
    	catch(Exception e)
    	{
    		JavaUtils.LogException("D:\\MC5_BuildMachine\\MC5_Android\\trunk\\extern\\AdsManager\\src\\Modules\\Common\\Android\\Native\\BaseNativeObject.java[84]", "IsValidInternal",e);
    	}
    	// Reached only when IsValid throws, so a failing check reads as not valid.
    	return false;
	}

	@Override
	public void OnDisplay(String adInfo) {
		
		m_onDisplay = true;
		
		m_provider.OnNativeOnScreen(m_adsLocation, adInfo);
		
	}

	@Override
	public void OnClosed(String adInfo) {
		
		m_onDisplay = false;
		
		m_provider.OnNativeClosed(m_adsLocation, adInfo);
		
	}

	@Override
	public void OnClick(String adInfo) {
		
		m_provider.OnNativeClicked(m_adsLocation, adInfo);
		
	}

	@Override
	public void OnShowError(int errorCode, String errorMsg) {
		
		// A failed show leaves the object off screen so a later ShowInternal is allowed.
		m_onDisplay = false;
		
		m_provider.OnNativeShowError(errorCode, m_adsLocation, errorMsg);
		
	}
	
	//Overwrite this function for Show native
	public abstract void Show(String adLocation, int X, int Y, int Width, int Height, int centerH, int centerV, String adTitle, String adText, String adCta);
	
	//Overwrite this function for Close native
	public abstract void Close();

	//Overwrite this function for Destroy native
	public abstract void Destroy();
	
	/**
	 * Reached only through ChangeBoundsInternal while the ad is on screen.
	 */
	public abstract void ChangeBounds(int X, int Y, int Width, int Height, int centerH, int centerV);
	
	public abstract boolean IsValid();
}
