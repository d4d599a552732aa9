/*
 * Checks two CustomPopup dialogs under Robolectric. Each test first resets the game's static
 * state, installs the device packages and launches the app, in that order. It then shows a popup
 * and reads the newest dialog through ShadowDialog. The first test works an OK-only popup through
 * its OK button and then through Close. The second test sends a back press to the unofficial-build
 * warning and checks which activity the app started.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CustomPopupTest {
    @Test
    public void okOnlyPopupFromTheEngineRunsItsCallbackOnOkAndClosesOnClose() throws Exception {
        Host.newProcess();
        Host.device();
        Host.launch();
        AtomicInteger calls = new AtomicInteger();
        // The engine's strings are new objects, never the interned "" literal.
        CustomPopup.ShowCustomPopupOkOnly(new String(""), "Server unavailable", () -> {
            calls.incrementAndGet();
            return null;
        });

        // getLatestDialog returns the dialog shown most recently, so the popup must be the last
        // dialog shown since the launch.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Server unavailable", ((TextView) popup.findViewById(R.id.popup_text)).getText().toString());
        // An OK-only popup hides its second button and its icon, which leaves the text and the OK
        // button.
        assertEquals(View.GONE, popup.findViewById(R.id.popup_button).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.popup_icon).getVisibility());
        popup.findViewById(R.id.popup_ok_button).performClick();
        assertEquals(1, calls.get());
        // The click ran the callback exactly once and did not dismiss the popup; only
        // CustomPopup.Close closes it.
        assertTrue(popup.isShowing());
        CustomPopup.Close();
        assertFalse(popup.isShowing());
    }

    @Test
    public void backOnTheUnofficialWarningOpensTheStoreOnce() throws Exception {
        Host.newProcess();
        Host.device();
        Activity main = Host.launch().get();
        // The launch queues one activity started for a result and one plain started activity.
        // Draining both means the next started activity read below is the one the back press
        // caused.
        shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        CustomPopup.ShowUnofficialWarn();

        Dialog popup = ShadowDialog.getLatestDialog();
        // Both the down and the up event are sent, as for a real press. The single store intent
        // that follows shows the pair opens the store only once.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("play.google.com", shadowOf(main).getNextStartedActivity().getData().getHost());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
