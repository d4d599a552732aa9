/*
 * Checks IronSource's configuration, its rewarded, interstitial and banner flows, and its no-fill
 * path against LevelPlay, reading the results from ShadowBaseAdsProvider. LevelPlay's fill switch
 * is off unless a test turns it on, and noFill turns it off again after every test. configure()
 * passes a fixed app key, user and placements, varies only the configuration array and the ad
 * quality parameters, and idles the main looper so the outcome is recorded.
 */
package com.solsatra.adsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.solsatra.adsmanager.Banner.BaseBannerObject;
import com.solsatra.adsmanager.Incentivized.BaseIncentivizedObject;
import com.solsatra.adsmanager.Interstitial.BaseInterstitialObject;
import com.unity3d.mediation.LevelPlay;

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
public class IronSourceTest {
	/**
	 * Four ad quality parameters; an empty first one makes configuration fail.
	 */
	private static final String[] AD_QUALITY = {"aq-key", "user", "LevelPlay", "yes"};
	private IronSource ironSource;
	private ViewGroup root;

	@Before
	public void startPlugin() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = activity.findViewById(android.R.id.content);
		new AdsManagerPlugin().onPluginStart(activity, root);
		ShadowBaseAdsProvider.reset();
		ironSource = new IronSource(1);
	}

	@After
	public void noFill() {
		LevelPlay.setFillForTests(false);
	}

	private void configure(int[] configurationInfo, String[] adQualityParams) {
		// Banner, incentivized and interstitial placements; the first incentivized one is empty.
		ironSource.Configure("app-key", "user", new String[] {"banner"}, new String[] {"", "rewarded"},
				new String[] {"inter"}, configurationInfo, null, null, adQualityParams);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void configureSucceeds() {
		// Eight zeroed ints are enough configuration for success.
		configure(new int[8], AD_QUALITY);
		assertEquals(Arrays.asList("configured"), ShadowBaseAdsProvider.calls);
	}

	@Test
	public void configureFailsOnBadInput() {
		// Each call fails on its own: the first has seven configuration ints, not eight, and the
		// second has an empty first ad quality parameter.
		configure(new int[7], AD_QUALITY);
		configure(new int[8], new String[] {"", "user", "LevelPlay", "yes"});
		assertEquals(Arrays.asList("configuration failed", "configuration failed"), ShadowBaseAdsProvider.calls);
	}

	@Test
	public void rewardedWithFillShowsRewardsAndCloses() {
		LevelPlay.setFillForTests(true);
		configure(new int[8], AD_QUALITY);
		ironSource.RequestIncentivizedInternal();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("configured", "incentivized available"), ShadowBaseAdsProvider.calls);

		ShadowBaseAdsProvider.calls.clear();
		((BaseIncentivizedObject) ShadowBaseAdsProvider.available).ShowInternal("placement", "shop", "uuid-1");
		shadowOf(Looper.getMainLooper()).idle();
		// Unlike FAN, audio pauses before the on-screen report and the reward comes before audio
		// resumes. The placement reported is rewarded, the second incentivized one, not the empty
		// first.
		assertEquals(Arrays.asList("pause audio", "incentivized on screen shop rewarded",
				"reward uuid-1 true shop rewarded", "resume audio", "incentivized closed shop rewarded"),
				ShadowBaseAdsProvider.calls);
	}

	@Test
	public void interstitialWithFillShowsAndCloses() {
		LevelPlay.setFillForTests(true);
		configure(new int[8], AD_QUALITY);
		ironSource.RequestInterstitialInternal();
		shadowOf(Looper.getMainLooper()).idle();
		((BaseInterstitialObject) ShadowBaseAdsProvider.available).ShowInternal("placement", "level-end");
		shadowOf(Looper.getMainLooper()).idle();
		// The interstitial follows the same order: audio paused before on screen, and resumed
		// before closed.
		assertEquals(Arrays.asList("configured", "interstitial available", "pause audio",
				"interstitial on screen level-end inter", "resume audio", "interstitial closed level-end inter"),
				ShadowBaseAdsProvider.calls);
	}

	@Test
	public void bannerWithFillShowsInTheGamesView() {
		LevelPlay.setFillForTests(true);
		configure(new int[8], AD_QUALITY);
		ironSource.RequestBannerInternal();
		shadowOf(Looper.getMainLooper()).idle();
		((BaseBannerObject) ShadowBaseAdsProvider.available).ShowInternal("hud");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("configured", "banner available", "banner on screen hud banner"), ShadowBaseAdsProvider.calls);
		// The banner's layout is the last child of the activity's content view, so it is drawn
		// over the game's views.
		assertSame(ironSource.bannerObject.bannerLayout, root.getChildAt(root.getChildCount() - 1));
	}

	@Test
	public void noFillReportsTheLoadErrorAndAllowsANewRequest() {
		configure(new int[8], AD_QUALITY);
		ironSource.RequestIncentivizedInternal();
		shadowOf(Looper.getMainLooper()).idle();
		ironSource.RequestIncentivizedInternal();
		shadowOf(Looper.getMainLooper()).idle();
		// Without fill, each request reports load error 509 for placement rewarded; the second
		// request is still accepted, so a failed load does not block the next one.
		assertEquals(Arrays.asList("configured", "incentivized load error 509 rewarded", "incentivized load error 509 rewarded"),
				ShadowBaseAdsProvider.calls);
	}
}
