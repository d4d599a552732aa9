package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

/** The engine's on-screen keyboard settings. */
public class VirtualKeyboard {
    /** When set, the back key closes the keyboard as the enter key does. */
    public static boolean useBackKeyAsEnter = false;
}
