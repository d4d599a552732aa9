// Stand-in for the Surface Duo dual-screen SDK's screen listener.
package com.microsoft.device.dualscreen;

public interface ScreenInfoListener {
    void onScreenInfoChanged(ScreenInfo screenInfo);
}
