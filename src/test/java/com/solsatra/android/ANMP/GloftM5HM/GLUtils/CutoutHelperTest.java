/*
 * Checks that CutoutHelper learns of a display cutout from window insets sent to the activity's
 * own view and answers the engine's queries from it. Before any insets arrive it reports no
 * cutout. After one dispatch it reports the cutout, its bounding rectangle, its safe insets and
 * its waterfall insets.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.solsatra.android.ANMP.GloftM5HM.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CutoutHelperTest {
    @Test
    public void windowInsetsGiveTheEngineTheCutoutAndItsSafeInsets() throws Exception {
        Host.newProcess();
        Host.device();
        Activity activity = Host.launch().get();
        assertFalse(CutoutHelper.DeviceHasCutout());

        // This cutout has a top safe inset of 80 and one bounding rectangle from x 400 to 600 and
        // y 0 to 80. It also has a bottom waterfall inset of 10.
        DisplayCutout notch = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 600, 80), null, null,
                Insets.of(0, 0, 0, 10));
        // The insets go to the first child of the content frame, the layout the activity set, the
        // way the window would send them.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(notch).build());

        assertTrue(CutoutHelper.DeviceHasCutout());
        // The rectangle comes back flat as left, right, top, bottom. Rect(400, 0, 600, 80)
        // therefore becomes {400, 600, 0, 80}.
        assertArrayEquals(new int[]{400, 600, 0, 80}, CutoutHelper.GetBoundingRectangles());
        // Side index 2 reads the top safe inset, 80, and index 0 reads a side whose inset is 0.
        // WaterfallSafeInset(3) reads the bottom waterfall inset, 10.
        assertEquals(80, CutoutHelper.CutoutSafeInset(2));
        assertEquals(0, CutoutHelper.CutoutSafeInset(0));
        assertEquals(10, CutoutHelper.WaterfallSafeInset(3));
    }
}
