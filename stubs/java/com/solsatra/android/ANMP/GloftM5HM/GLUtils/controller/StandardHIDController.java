// Stand-in for the game-controller (HID gamepad) listener: this machine has no game controller, so
// none is ever active.
package com.solsatra.android.ANMP.GloftM5HM.GLUtils.controller;

public class StandardHIDController {
    /** The attached controller, or null when there is none. */
    public static Object activeController = null;
    private static boolean listening = false;

    public static void ResumeControllerListener() {
        listening = true;
    }

    public static void StartControllerListener(int mode) {
        listening = true;
    }
}
