package com.solsatra.adsmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.gamingservices.cloudgaming.InAppAdLibrary;
import com.solsatra.adsmanager.Interstitial.BaseInterstitialObject;

import java.util.Arrays;

import org.junit.After;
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
		InAppAdLibrary.setFillForTests(false);
	}

	@Test
	public void interstitialLoadsShowsAndIsDestroyed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AdsManagerPlugin().onPluginStart(activity, (ViewGroup) activity.findViewById(android.R.id.content));
		ShadowBaseAdsProvider.reset();
		InAppAdLibrary.setFillForTests(true);
		FAN fan = new FAN(2);
		fan.Configure(new String[0], new String[] {"fan-inter"});
		fan.RequestInterstitialInternal();
		shadowOf(Looper.getMainLooper()).idle();
		BaseInterstitialObject ad = (BaseInterstitialObject) ShadowBaseAdsProvider.available;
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
		assertEquals(Arrays.asList("interstitial available"), ShadowBaseAdsProvider.calls);
	}
}
