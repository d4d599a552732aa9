// Stand-in for the Surface Duo display-mask SDK. A device with the display-mask feature is taken to be
// two 1350 x 1800 screens side by side with an 84-pixel hinge between them; its mask is that hinge,
// in the coordinates of the spanned display at the given rotation. Other devices have no mask.
package com.microsoft.device.display;

import android.app.Activity;
import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

public class DisplayMask {
    private static final int SCREEN_LONG_SIDE = 1800;
    private static final int SCREEN_SHORT_SIDE = 1350;
    private static final int HINGE_WIDTH = 84;

    public static DisplayMask fromResourcesRectApproximation(Activity activity) {
        if (!activity.getPackageManager().hasSystemFeature("com.microsoft.device.display.displaymask")) return null;
        return new DisplayMask();
    }

    public List<Rect> getBoundingRectsForRotation(int rotation) {
        // At rotations 0 and 2 the screens sit left and right of the hinge; at 1 and 3, above and below.
        if (rotation == 0 || rotation == 2) {
            return Collections.singletonList(new Rect(SCREEN_SHORT_SIDE, 0, SCREEN_SHORT_SIDE + HINGE_WIDTH, SCREEN_LONG_SIDE));
        }
        return Collections.singletonList(new Rect(0, SCREEN_SHORT_SIDE, SCREEN_LONG_SIDE, SCREEN_SHORT_SIDE + HINGE_WIDTH));
    }
}
