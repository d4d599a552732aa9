// Stand-in for the Surface Duo display-mask SDK: this machine has no display mask, so there is none.
package com.microsoft.device.display;

import android.app.Activity;
import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

public class DisplayMask {
    public static DisplayMask fromResourcesRectApproximation(Activity activity) {
        return null;
    }

    public List<Rect> getBoundingRectsForRotation(int rotation) {
        return Collections.emptyList();
    }
}
