// Stand-in for the Surface Duo dual-screen SDK: one screen manager that tells its listeners the
// screen info (never dual mode here) on each configuration change.
package com.microsoft.device.dualscreen;

import java.util.ArrayList;
import java.util.List;

public class ScreenManagerProvider {
    private static final ScreenManager manager = new ScreenManager();

    public static ScreenManager getScreenManager() {
        return manager;
    }

    public static class ScreenManager {
        private final List<ScreenInfoListener> listeners = new ArrayList<>();

        public void addScreenInfoListener(ScreenInfoListener listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        public void removeScreenInfoListener(ScreenInfoListener listener) {
            listeners.remove(listener);
        }

        public void onConfigurationChanged() {
            ScreenInfo info = new ScreenInfo();
            for (ScreenInfoListener listener : new ArrayList<>(listeners)) listener.onScreenInfoChanged(info);
        }
    }
}
