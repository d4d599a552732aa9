/*
 * Wraps one DisplayCutout and exposes static queries that reach it through
 * MainActivity.instance.cutoutHelper. When the activity, the helper or the cutout is missing, they
 * return zeros instead of failing. Edges are numbered the same way in both inset methods: 0 left,
 * 1 right, 2 top, 3 bottom. A helper can only be built once MainActivity.instance is set, because
 * the field initializer reads it and the constructor calls getWindowManager on it.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;

import com.solsatra.android.ANMP.GloftM5HM.MainActivity;

import java.util.Iterator;
import java.util.List;

public class CutoutHelper {

    public enum PointTransformation {
        ViewportToScreen,
        ScreenToViewport
    };
    private DisplayCutout cutout;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private int[] screenSize = new int[2];
    /**
     * Captured when the object is built, so a null MainActivity.instance at that moment makes the
     * constructor throw.
     */
    private MainActivity activity = MainActivity.instance;

    public CutoutHelper(DisplayCutout cutout) {

        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.cutout = cutout;
    }

    static public boolean DeviceHasCutout() {
        CutoutHelper cutoutHelper = MainActivity.instance.cutoutHelper;
        if (cutoutHelper != null) {
            return cutoutHelper.hasCutout();
        } else {
            return false;
        }
    }

    /**
     * Flattens every bounding rect into four ints in the order left, right, top, bottom, which is
     * not Rect's own left, top, right, bottom order; two rects give a length-8 array.
     */
    static public int[] GetBoundingRectangles() {

        // The default is one all-zero rect, so "no cutout" looks the same as a single empty rect,
        // while a cutout with an empty rect list yields a zero-length array.
        int[] ret = { 0, 0, 0, 0 };
        
        // Reference activity.
        MainActivity act = MainActivity.instance;

        if ( act != null) {
            CutoutHelper ch = act.cutoutHelper;
            if (ch != null && ch.hasCutout()) {                

                List<Rect> rectList = ch.getBoundingRectList();

                // The array is sized to four slots per rect before filling, so the index never
                // runs past the end.
                ret = new int[(rectList.size() * 4)];

                int index = 0;
                Iterator<Rect> iterator = rectList.iterator();
                while (iterator.hasNext()) {
                    Rect currentRect = iterator.next();
                    ret[index++] = currentRect.left;
                    ret[index++] = currentRect.right;
                    ret[index++] = currentRect.top;
                    ret[index++] = currentRect.bottom;               
                }
            }
        }

        return ret;
    }


    /**
     * Returns the cutout safe inset for the given edge code, and 0 for any code outside 0 to 3.
     */
    static public int CutoutSafeInset(int edge) {
        
        int ret = 0;

        MainActivity act = MainActivity.instance;
        CutoutHelper cutoutHelper = ( act!=null ) ? act.cutoutHelper : null;

        if (cutoutHelper != null && cutoutHelper.hasCutout()) {
            DisplayCutout cutout = cutoutHelper.getCutout();

            switch (edge) {
                case 0: 
                    ret = cutout.getSafeInsetLeft();
                    break;
                case 1:
                    ret = cutout.getSafeInsetRight();
                    break;
                case 2:
                    ret = cutout.getSafeInsetTop();
                    break;
                case 3:
                    ret = cutout.getSafeInsetBottom();
                    break;
            }
        }

        return ret;
    }

    /**
     * Waterfall insets exist only from API level R, so older devices always get 0, as do edge
     * codes outside 0 to 3.
     */
    static public int WaterfallSafeInset(int edge) {
        
        int ret = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MainActivity act = MainActivity.instance;
            CutoutHelper cutoutHelper = ( act!=null ) ? act.cutoutHelper : null;

            if (cutoutHelper != null && cutoutHelper.hasCutout()) {
                DisplayCutout cutout = cutoutHelper.getCutout();

                switch (edge) {
                    case 0: 
                        ret = cutout.getWaterfallInsets().left;
                        break;
                    case 1:
                        ret = cutout.getWaterfallInsets().right;
                        break;
                    case 2:
                        ret = cutout.getWaterfallInsets().top;
                        break;
                    case 3:
                        ret = cutout.getWaterfallInsets().bottom;
                        break;
                }
            }
        }

        return ret;
    }

    public List<Rect> getBoundingRectList() {
        // Dereferences cutout directly, so callers must check hasCutout first, as the static
        // methods do.
        return cutout.getBoundingRects();
    }

    public boolean hasCutout() {
        return cutout != null;
    }

    public DisplayCutout getCutout() {
        return cutout;
    }


}
