/*
 * Forwards ad provider events from Java to a native object, passing the stored native handle as
 * the first argument of a matching native method; every On* callback here does only that.
 * RequestBanner, RequestInterstitial, RequestIncentivized, RequestOfferWall and
 * CheckTapjoyCurrencyBalance are empty hooks for subclasses. The *Internal wrappers call the
 * request hooks and turn any thrown exception into a load error with code 8888. The class also
 * builds the test device list: it prefers the uppercase MD5 of the device's ANDROID_ID and
 * otherwise falls back to a testdevices.txt file in the app's external files directory, creating
 * that file empty when it is absent.
 */
package com.solsatra.adsmanager;

import android.provider.Settings;

import com.solsatra.adsmanager.Banner.BaseBannerObject;
import com.solsatra.adsmanager.Incentivized.BaseIncentivizedObject;
import com.solsatra.adsmanager.Interstitial.BaseInterstitialObject;
import com.solsatra.adsmanager.OfferWall.BaseOfferWallObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseAdsProvider implements AdsProviderAPIInterface,
		AdsProviderInterface {
	/**
	 * Opaque native handle set once by the constructor and never changed; it is the first argument
	 * of every native call.
	 */
	private long m_handleToNative;

	public BaseAdsProvider(long _handleObj) {
		m_handleToNative = _handleObj;
	}

	/**
	 * Returns a one-element list with the hashed ANDROID_ID when hashing works, so the file is
	 * read only when getMD5 fails. AdsManager.mainActivity must already be set, otherwise this
	 * throws before any fallback.
	 */
	public List<String> GetTestDevices() {
		List<String> result = new ArrayList<String>();
		String testDeviceId = Settings.Secure.getString(
				AdsManager.mainActivity.getApplicationContext()
						.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A successful hash is always 32 hex digits, so after uppercasing an empty string can only
		// mean getMD5 caught a failure, such as a null ANDROID_ID.
		testDeviceId = getMD5(testDeviceId).toUpperCase(Locale.ENGLISH);

		if (!testDeviceId.isEmpty()) {
			JavaUtils.AdsManagerLogWarning("BaseAdsProvider.java",
					"GetTestDevices", "TEST DEVICE ID:" + testDeviceId);
			result.add(testDeviceId);
			return result;
		}
		return GetTestDevicesFromFile();
	}

	/**
	 * Adds each line of the file verbatim, blank lines included. The result is never null but may
	 * be empty.
	 */
	public List<String> GetTestDevicesFromFile() {
		List<String> result = new ArrayList<String>();
		String strLine = "";

		// Keeps this bare path if getExternalFilesDir returns null, because the
		// NullPointerException lands in the generic catch and the warning below then reports this
		// path.
		String filename = "/testdevices.txt";
		try {
			filename = AdsManager.mainActivity.getApplicationContext()
					.getExternalFilesDir(null).getAbsolutePath()
					+ "/testdevices.txt";
			// A missing file raises FileNotFoundException here, which sends control to the branch
			// that creates the file.
			FileReader fstream = new FileReader(filename);
			BufferedReader in = new BufferedReader(fstream);
			while ((strLine = in.readLine()) != null) {
				JavaUtils.AdsManagerLogWarning("BaseAdsProvider.java",
						"GetTestDevicesFromFile", "TEST DEVICE IDs:" + strLine);
				result.add(strLine);
			}
			in.close();
			fstream.close();
		} catch (FileNotFoundException e1) {
			try {
				// Append mode with an empty write creates the file without truncating it if it
				// appears in the meantime. Failures while creating it are silently ignored.
				FileWriter fw = new FileWriter(filename, true);
				BufferedWriter out = new BufferedWriter(fw);
				out.write("");
				out.close();
				fw.close();
				JavaUtils
						.AdsManagerLogWarning(
								"BaseAdsProvider.java",
								"GetTestDevicesFromFile",
								"Add your device Test ID to this file for testing AdMob :"
										+ filename);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			// Any other error ends reading early, and the lines already read are still returned.
			System.out.println(e.toString());
		}

		// Also runs right after the file is created, so that case logs the same hint twice.
		if (result.isEmpty())
			JavaUtils
					.AdsManagerLogWarning(
							"BaseAdsProvider.java",
							"GetTestDevicesFromFile",
							"Add your device Test ID to this file for testing AdMob :"
									+ filename);
		return result;
	}

	// Banner
	public void OnBannerOnScreen(String _mode, String _pub_id)
	{
		// Banner, interstitial, incentivized and offer wall callbacks all pass mode and publisher
		// id to native code unchanged, in the same argument order.
		NativeOnBannerOnScreen(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnBannerShowError(int _errorcode, String _mode, String _pub_id)
	{
		NativeOnBannerShowError(m_handleToNative, _errorcode, _mode, _pub_id);
	}
	
	public void OnBannerClicked(String _mode, String _pub_id)
	{
		NativeOnBannerClicked(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnBannerClosed(String _mode, String _pub_id)
	{
		NativeOnBannerClosed(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnBannerRefreshed(String _mode, String _pub_id)
	{
		NativeOnBannerRefreshed(m_handleToNative, _mode, _pub_id);
	}

	@Override
	public void OnBannerAvailable(BaseBannerObject banner) {
		NativeOnBannerAvailable(m_handleToNative, banner);
	}

	@Override
	public void OnBannerLoadError(int error, String _pub_id) {
		NativeOnBannerLoadError(m_handleToNative, error, _pub_id);
	}

	/**
	 * Empty hook a subclass overrides to start a banner load. Callers go through
	 * RequestBannerInternal so exceptions become load errors.
	 */
	@Override
	public void RequestBanner() {
	}

	// Interstitial
	
	public void OnInterstitialOnScreen(String _mode, String _pub_id)
	{
		NativeOnInterstitialOnScreen(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnInterstitialShowError(int _errorcode, String _mode, String _pub_id)
	{
		NativeOnInterstitialShowError(m_handleToNative,_errorcode, _mode, _pub_id);
	}
	
	public void OnInterstitialClicked(String _mode, String _pub_id)
	{
		NativeOnInterstitialClicked(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnInterstitialClosed(String _mode, String _pub_id)
	{
		NativeOnInterstitialClosed(m_handleToNative, _mode, _pub_id);
	}

	@Override
	public void OnInterstitialAvailable(BaseInterstitialObject interstitial) {
		NativeOnInterstitialAvailable(m_handleToNative, interstitial);
	}

	@Override
	public void OnInterstitialLoadError(int error, String _pub_id) {
		NativeOnInterstitialLoadError(m_handleToNative, error, _pub_id);
	}

	@Override
	public void RequestInterstitial() {
	}

	// IV
	
	public void OnIncentivizedOnScreen(String _mode, String _pub_id)
	{
		NativeOnIncentivizedOnScreen(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnIncentivizedShowError(int _errorcode, String _mode, String _pub_id)
	{
		NativeOnIncentivizedShowError(m_handleToNative, _errorcode, _mode, _pub_id);
	}
	
	public void OnIncentivizedClicked(String _mode, String _pub_id)
	{
		NativeOnIncentivizedClicked(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnIncentivizedClosed(String _mode, String _pub_id)
	{
		NativeOnIncentivizedClosed(m_handleToNative, _mode, _pub_id);
	}
	
	/**
	 * Besides mode and publisher id, the reward carries the caller's uuid and a status flag.
	 */
	public void OnIncentivizedReward(String uuid,boolean status, String _mode, String _pub_id)
	{
		NativeOnIncentivizedReward(m_handleToNative, uuid, status, _mode, _pub_id);
	}
	
	@Override
	public void OnIncentivizedAvailable(BaseIncentivizedObject incentivized) {
		NativeOnIncentivizedAvailable(m_handleToNative, incentivized);
	}

	@Override
	public void OnIncentivizedLoadError(int error, String _pub_id) {
		NativeOnIncentivizedLoadError(m_handleToNative, error, _pub_id);
	}

	@Override
	public void RequestIncentivized() {
	}

	// OfferWall
	
	public void OnOfferWallOnScreen(String _mode, String _pub_id)
	{
		NativeOnOfferWallOnScreen(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnOfferWallShowError(int _errorcode, String _mode, String _pub_id)
	{
		NativeOnOfferWallShowError(m_handleToNative, _errorcode, _mode, _pub_id);
	}
	
	public void OnOfferWallClicked(String _mode, String _pub_id)
	{
		NativeOnOfferWallClicked(m_handleToNative, _mode, _pub_id);
	}
	
	public void OnOfferWallClosed(String _mode, String _pub_id)
	{
		NativeOnOfferWallClosed(m_handleToNative, _mode, _pub_id);
	}
	
	@Override
	public void OnOfferWallAvailable(BaseOfferWallObject offerwall) {
		NativeOnOfferWallAvailable(m_handleToNative, offerwall);
	}

	@Override
	public void OnOfferWallLoadError(int error, String _pub_id) {
		NativeOnOfferWallLoadError(m_handleToNative, error, _pub_id);
	}

	@Override
	public void RequestOfferWall() {
	}

	@Override
	public void OnConfigurationFailed() {
		NativeOnConfigurationFailed(m_handleToNative);
	}

	@Override
	public void OnConfigurationSucceeded() {
		NativeOnConfigurationSucceeded(m_handleToNative);
	}

	@Override
	public void OnImpressionData(final String impressionData) {
		NativeOnImpressionData(m_handleToNative, impressionData);
	}

	@Override
	public void OnPauseGameAudio() {
		NativeOnPauseGameAudio(m_handleToNative);
	}

	@Override
	public void OnResumeGameAudio() {
		NativeOnResumeGameAudio(m_handleToNative);
	}

	/**
	 * Passes currency name and balance to native code. CheckTapjoyCurrencyBalance below is the
	 * empty hook a subclass uses to trigger this.
	 */
	@Override
	public void OnTapjoyCurrencyBalance(String currencyName,
			int currencyBalance) {
		NativeOnTapjoyCurrencyBalance(m_handleToNative, currencyName,
				currencyBalance);
	}

	@Override
	public void CheckTapjoyCurrencyBalance() {
	}

	// native calls
	private native void NativeOnConfigurationFailed(long _handleObj);
	/**
	 * Each declaration must match a native implementation for this class, or the first call throws
	 * UnsatisfiedLinkError. The first parameter always receives m_handleToNative.
	 */
	private native void NativeOnConfigurationSucceeded(long _handleObj);
	private native void NativeOnImpressionData(long _handleObj, String _impressionData);
	// Banner
	private native void NativeOnBannerOnScreen(long _handleObj,String _mode,String _pub_id);
	private native void NativeOnBannerShowError(long _handleObj, int _errorcode,String _mode,String _pub_id);
	private native void NativeOnBannerClicked(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnBannerClosed(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnBannerRefreshed(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnBannerAvailable(long _handleObj,	BaseBannerObject banner);
	private native void NativeOnBannerLoadError(long _handleObj, int error,String _pub_id);

	// Interstitial
	private native void NativeOnInterstitialOnScreen(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnInterstitialShowError(long _handleObj, int _errorcode,String _mode,String _pub_id);
	private native void NativeOnInterstitialClicked(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnInterstitialClosed(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnInterstitialAvailable(long _handleObj,BaseInterstitialObject interstitial);
	private native void NativeOnInterstitialLoadError(long _handleObj, int error,String _pub_id);

	// IV
	private native void NativeOnIncentivizedOnScreen(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnIncentivizedShowError(long _handleObj, int _errorcode,String _mode,String _pub_id);
	private native void NativeOnIncentivizedClicked(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnIncentivizedClosed(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnIncentivizedReward(long _handleObj, String uuid, boolean status, String _mode,String _pub_id);
	private native void NativeOnIncentivizedAvailable(long _handleObj,BaseIncentivizedObject incentivized);
	private native void NativeOnIncentivizedLoadError(long _handleObj, int error,String _pub_id);

	// OfferWall
	private native void NativeOnOfferWallOnScreen(long _handleObj, String _mode, String _pub_id);
	private native void NativeOnOfferWallShowError(long _handleObj, int _errorcode,	String _mode, String _pub_id);
	private native void NativeOnOfferWallClicked(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnOfferWallClosed(long _handleObj, String _mode,String _pub_id);
	private native void NativeOnOfferWallAvailable(long _handleObj,	BaseOfferWallObject offerwall);
	private native void NativeOnOfferWallLoadError(long _handleObj, int error,String _pub_id);

	private native void NativeOnResumeGameAudio(long _handleObj);
	private native void NativeOnPauseGameAudio(long _handleObj);
	private native void NativeOnTapjoyCurrencyBalance(long _handleObj,String currencyName, int currencyBalance);

	/**
	 * Only exceptions thrown by RequestBanner reach OnBannerLoadError here. Errors reported by the
	 * subclass itself go through its own calls.
	 */
	public void RequestBannerInternal() {
		try {
			RequestBanner();
		} catch (Exception e) {
			JavaUtils.LogException("BaseAdsProvider.java",
					"RequestBannerInternal", e);
			// 8888 marks a Java exception, and the text "exception" fills the publisher id slot.
			// The other three wrappers follow the same pattern.
			OnBannerLoadError(8888, "exception");
		}
	}

	public void RequestInterstitialInternal() {
		try {
			RequestInterstitial();
		} catch (Exception e) {
			JavaUtils.LogException("BaseAdsProvider.java",
					"RequestInterstitialInternal", e);
			OnInterstitialLoadError(8888, "exception");
		}
	}

	public void RequestIncentivizedInternal() {
		try {
			RequestIncentivized();
		} catch (Exception e) {
			JavaUtils.LogException("BaseAdsProvider.java",
					"RequestIncentivizedInternal", e);
			OnIncentivizedLoadError(8888, "exception");
		}
	}

	public void RequestOfferWallInternal() {
		try {
			RequestOfferWall();
		} catch (Exception e) {
			JavaUtils.LogException("BaseAdsProvider.java",
					"RequestOfferWallInternal", e);
			OnOfferWallLoadError(8888, "exception");
		}
	}
	/**
	 * Returns the MD5 of the platform-default bytes of param as 32 lowercase hex digits, leading
	 * zeros kept. Signum 1 keeps the digest non-negative. Any failure, including a null param,
	 * returns "".
	 */
	protected String getMD5(String param)
	{
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(param.getBytes());
			BigInteger bi = new BigInteger(1,md.digest());
			return String.format("%032x", bi);
		}
		catch (Exception e) {
			// The warning is tagged GetTestDevices, its caller. The empty string returned next
			// makes GetTestDevices fall back to the file.
			JavaUtils.AdsManagerLogWarning("BaseAdsProvider.java",
					"GetTestDevices", "Cannot get test device id");
		}
		return "";
	}
}
