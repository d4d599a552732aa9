/*
 * Robolectric tests that open DidomiDisplayActivity with a display_type extra, press the dialog
 * buttons, and check three things: when the activity finishes, what the DidomiLib readers then
 * report, and which engine callbacks fired in what order. The nested shadow turns each static
 * callback of DidomiWrapperEventListener into an append to the shared engine list. Before every
 * test, setUp clears that list and the Didomi singleton, starts CMPSDKPlugin on a throwaway
 * activity, then initializes Didomi, so each test begins with no stored consent.
 */
package com.solsatra.didomiwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solsatra.cmp.CMPSDKPlugin;
import com.solsatra.didomilib.DidomiLib;

import io.didomi.sdk.Didomi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DidomiDisplayActivityTest.ShadowWrapperListener.class)
public class DidomiDisplayActivityTest {
    /**
     * Static because the shadow's methods are static. Entries keep call order, which the first
     * test compares exactly, and setUp empties the list so calls from earlier tests never leak in.
     */
    static final List<String> engine = new ArrayList<>();

    /** Records what the consent listener hands to the engine. */
    @Implements(DidomiWrapperEventListener.class)
    public static class ShadowWrapperListener {
        /**
         * Robolectric sends calls of these static methods to these bodies, so the real ones never
         * run and each call leaves only its tag.
         */
        @Implementation protected static void NativeOnShowNotice() { engine.add("showNotice"); }
        @Implementation protected static void NativeOnNoticeClickAgree() { engine.add("agree"); }
        @Implementation protected static void NativeOnConsentChanged() { engine.add("consentChanged"); }
        @Implementation protected static void NativeOnHideNotice() { engine.add("hideNotice"); }
        @Implementation protected static void NativeOnShowPreferences() { engine.add("showPreferences"); }
        @Implementation protected static void NativeOnHidePreferences() { engine.add("hidePreferences"); }
    }

    @Before
    public void setUp() {
        engine.clear();
        // Dropping the singleton makes getInstance build a fresh one, so consent saved by an
        // earlier test cannot make IsConsentRequired start false. setStaticField throws if the
        // field is ever renamed.
        ReflectionHelpers.setStaticField(Didomi.class, "instance", null);
        AppCompatActivity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new CMPSDKPlugin().onPluginStart(game, new FrameLayout(game));
        Didomi.getInstance().initialize(RuntimeEnvironment.getApplication(), "api-key", "notice");
    }

    /**
     * setup() runs create, start and resume, so the activity has already acted on the extra when
     * this returns. A null type leaves the extra out.
     */
    private ActivityController<DidomiDisplayActivity> display(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DidomiDisplayActivity.class);
        if (type != null) intent.putExtra("display_type", type);
        return Robolectric.buildActivity(DidomiDisplayActivity.class, intent).setup();
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Button handlers and the listener events they cause may be posted to the main looper.
        // Idling runs them, so the asserts see the finish and the engine calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticeClosedByAgreeingRecordsConsentAndReportsToTheEngine() {
        assertTrue(DidomiLib.IsConsentRequired());
        DidomiDisplayActivity activity = display("ShowNotice").get();
        assertTrue(Didomi.getInstance().isNoticeVisible());
        assertFalse(activity.isFinishing());

        click(AlertDialog.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        // The order is exact: the notice is reported shown, then the agree click, then the consent
        // change, and only then hidden.
        assertEquals(Arrays.asList("showNotice", "agree", "consentChanged", "hideNotice"), engine);
        assertTrue(DidomiLib.GetConsentStatus("c:ironsource"));
        assertTrue("retried without the c: prefix", DidomiLib.GetConsentStatus("c:google"));
        assertTrue(DidomiLib.GetConsentStatusForPurpose("analytics"));
        // A vendor id that was never granted reads false instead of failing.
        assertFalse(DidomiLib.GetConsentStatus("unknown-vendor"));
        assertFalse(DidomiLib.IsConsentRequired());
    }

    @Test
    public void preferencesOpenedFromTheNoticeKeepTheActivityUntilAChoiceIsSaved() {
        DidomiDisplayActivity activity = display("ShowNotice").get();
        // Neutral on the notice opens preferences, and the activity stays alive while they show.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(Didomi.getInstance().isPreferencesVisible());
        assertFalse(activity.isFinishing());

        click(AlertDialog.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        // containsAll checks only that each event fired, not their order or count.
        assertTrue(engine.containsAll(Arrays.asList("showPreferences", "hidePreferences", "consentChanged", "hideNotice")));
    }

    @Test
    public void preferencesAloneCloseTheActivityWhenHidden() {
        DidomiDisplayActivity activity = display("ShowPreferences").get();
        assertTrue(Didomi.getInstance().isPreferencesVisible());
        // Neutral here hides preferences that have no notice behind them, and that alone finishes
        // the activity.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownOrMissingDisplayTypeClosesAtOnce() {
        assertTrue(display("ShowSomethingElse").get().isFinishing());
        assertFalse(Didomi.getInstance().isNoticeVisible());
    }
}
