// Stand-in for the Surface Duo dual-screen SDK: this machine has one screen, never spanned.
package com.microsoft.device.dualscreen;

public class ScreenInfo {
    public boolean isDualMode() {
        return false;
    }
}
