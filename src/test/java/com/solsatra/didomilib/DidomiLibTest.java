/*
 * Checks DidomiLib's static wrapper around the Didomi SDK: the default values before Initialize,
 * storing a disagree-to-all choice, and showing the notice only while consent is still to be
 * collected. ShadowLibListener replaces the two native callbacks and logs them into the engine
 * list, so a test can assert which events reached the engine and in what order.
 */
package com.solsatra.didomilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import io.didomi.sdk.Didomi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DidomiLibTest.ShadowLibListener.class)
public class DidomiLibTest {
    static final List<String> engine = new ArrayList<>();

    @Implements(DidomiLibEventListener.class)
    public static class ShadowLibListener {
        @Implementation protected static void NativeOnConsentChanged() { engine.add("consentChanged"); }
        @Implementation protected static void NativeOnShowNotice() { engine.add("showNotice"); }
    }

    @Before
    public void setUp() {
        engine.clear();
        // Clears the SDK singleton and DidomiLib's two static flags through reflection, so each
        // test starts uninitialized and is not affected by an Initialize from an earlier test.
        ReflectionHelpers.setStaticField(Didomi.class, "instance", null);
        DidomiLib.s_initialized = false;
        ReflectionHelpers.setStaticField(DidomiLib.class, "s_setupUICalled", false);
        DidomiLib.SetActivity(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
    }

    @Test
    public void beforeInitializeEveryReadGivesItsDefault() {
        assertFalse(DidomiLib.IsReady());
        assertFalse(DidomiLib.IsConsentRequired());
        assertEquals("", DidomiLib.GetIABConsentString());
        // Before Initialize the setter reports false.
        assertFalse(DidomiLib.SetUserAgreeToAll());
    }

    @Test
    public void disagreeToAllIsStoredAndReported() {
        DidomiLib.Initialize("api-key", "notice");
        assertTrue(DidomiLib.IsReady());
        assertTrue(DidomiLib.ShouldConsentBeCollected());

        assertTrue(DidomiLib.SetUserDisagreeToAll());
        // The repeat call returns false because the stored choice already matches, and only the
        // first call produced a consentChanged event.
        assertFalse("nothing changed the second time", DidomiLib.SetUserDisagreeToAll());

        assertFalse(DidomiLib.ShouldConsentBeCollected());
        assertFalse(DidomiLib.IsUserConsentStatusPartial());
        assertFalse(DidomiLib.GetConsentStatus("c:adcolony"));
        assertFalse(DidomiLib.GetConsentStatusForPurpose("advertising"));
        assertEquals(Arrays.asList("consentChanged"), engine);

        // ResetData clears the stored choice, so consent is required again.
        DidomiLib.ResetData();
        assertTrue(DidomiLib.IsConsentRequired());
    }

    @Test
    public void setupUIShowsTheNoticeOnlyWhileConsentIsToBeCollected() {
        DidomiLib.Initialize("api-key", "notice");
        // Consent is still to be collected right after Initialize, so SetupUI shows the notice and
        // the engine receives exactly one showNotice.
        DidomiLib.SetupUI();
        assertTrue(DidomiLib.IsNoticeVisible());
        assertEquals(Arrays.asList("showNotice"), engine);
        DidomiLib.HideNotice();
        assertFalse(DidomiLib.IsNoticeVisible());
    }
}
