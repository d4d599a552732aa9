// Stand-in for the ASUS ROG phone feature API: this machine is not a ROG device and has no dock.
package com.asus.ims.rogproxy;

import android.content.Context;

public class RogFeatureManager {
    public enum FPS { _60, _90, _120, _144 }

    public RogFeatureManager(Context context) {
    }

    public boolean isROG() { return false; }
    public boolean isROGI() { return false; }
    public boolean isROGII() { return false; }
    public boolean isROGIII() { return false; }
    public boolean isTwinViewDock() { return false; }
    public boolean isDesktopDock() { return false; }

    public void setFps(FPS fps) {
    }
}
