/*
 * Drives the FAN provider against InAppAdLibrary with fill switched on, and reads back the native
 * callbacks recorded by ShadowBaseAdsProvider. startPlugin starts AdsManagerPlugin on a fresh
 * activity before it resets the shadow, so nothing reported during plugin start shows up in calls.
 * Each request and each show is followed by idling the main looper, where the provider's callbacks
 * arrive.
 */
package com.solsatra.adsmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.gamingservices.cloudgaming.InAppAdLibrary;
import com.solsatra.adsmanager.Incentivized.BaseIncentivizedObject;
import com.solsatra.adsmanager.Interstitial.BaseInterstitialObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseAdsProvider.class)
public class FANTest {
	@After
	public void noFill() {
		// Fill is a static switch, so it is turned off after every test to keep it from reaching
		// other tests.
		InAppAdLibrary.setFillForTests(false);
	}

	@Before
	public void startPlugin() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AdsManagerPlugin().onPluginStart(activity, (ViewGroup) activity.findViewById(android.R.id.content));
		ShadowBaseAdsProvider.reset();
		InAppAdLibrary.setFillForTests(true);
	}

	@Test
	public void rewardedLoadsShowsRewardsAndCloses() {
		FAN fan = new FAN(3);
		fan.Configure(new String[] {"fan-rv"}, new String[0]);
		fan.RequestIncentivizedInternal();
		shadowOf(Looper.getMainLooper()).idle();
		((BaseIncentivizedObject) ShadowBaseAdsProvider.available).ShowInternal("placement", "shop", "uuid-2");
		shadowOf(Looper.getMainLooper()).idle();
		// Order: available, on screen, audio paused and resumed, the reward for uuid-2 with status
		// true, then closed. Every report names the shown location, shop, and the placement,
		// fan-rv.
		assertEquals(Arrays.asList("configured", "incentivized available", "incentivized on screen shop fan-rv",
				"pause audio", "resume audio", "reward uuid-2 true shop fan-rv", "incentivized closed shop fan-rv"),
				ShadowBaseAdsProvider.calls);
	}

	@Test
	public void interstitialLoadsShowsAndIsDestroyed() {
		FAN fan = new FAN(2);
		fan.Configure(new String[0], new String[] {"fan-inter"});
		fan.RequestInterstitialInternal();
		shadowOf(Looper.getMainLooper()).idle();
		BaseInterstitialObject ad = (BaseInterstitialObject) ShadowBaseAdsProvider.available;
		// The interstitial's show takes only a location, menu, with no reward id.
		ad.ShowInternal("placement", "menu");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("configured", "interstitial available", "interstitial on screen menu fan-inter",
				"pause audio", "resume audio", "interstitial closed menu fan-inter"), ShadowBaseAdsProvider.calls);

		// The shown placement is in use until the ad is destroyed; then it loads again.
		ShadowBaseAdsProvider.calls.clear();
		fan.RequestInterstitialInternal();
		ad.Destroy();
		shadowOf(Looper.getMainLooper()).idle();
		fan.RequestInterstitialInternal();
		shadowOf(Looper.getMainLooper()).idle();
		// A single entry shows that the request made before Destroy reported nothing.
		assertEquals(Arrays.asList("interstitial available"), ShadowBaseAdsProvider.calls);
	}
}
