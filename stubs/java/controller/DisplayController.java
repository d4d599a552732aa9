// Stand-in for the device vendor's haptics controller: this machine has no haptic device.
package controller;

import android.app.Activity;
import android.util.Log;

public class DisplayController {
    private static final String TAG = "DisplayController";

    public DisplayController(Activity activity) {
    }

    public void prepare() {
    }

    public void onMotion(int type, int strength) {
        Log.d(TAG, "motion " + type + " " + strength);
    }

    public void onScroll(int type, int strength, int duration) {
        Log.d(TAG, "scroll " + type + " " + strength + " " + duration);
    }

    public void onKey(int type, int strength) {
        Log.d(TAG, "key " + type + " " + strength);
    }
}
