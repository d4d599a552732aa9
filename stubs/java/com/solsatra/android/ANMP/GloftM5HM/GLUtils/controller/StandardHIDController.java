// Stand-in for the game-controller (HID gamepad) listener: this machine has no game controller, so
// none is ever active.
package com.solsatra.android.ANMP.GloftM5HM.GLUtils.controller;

public class StandardHIDController {
    /** The attached controller, or null when there is none. */
    public static Object activeController = null;

    public static void ResumeControllerListener() {
    }

    public static void StartControllerListener(int mode) {
    }
}
