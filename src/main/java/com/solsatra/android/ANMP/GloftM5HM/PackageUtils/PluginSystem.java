package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import plugins.ActivityPlugin;

/**
 * The plugin host: holds the game's plugins, starts each once with the activity and the root view,
 * and hands them the pause and resume around the engine's and the activity results.
 */
public class PluginSystem {
    private static final String TAG = "PluginSystem";

    /** The project's plugins, in start order. */
    static final String[] PLUGINS = {
            "com.solsatra.android.ANMP.GloftM5HM.installer.AssetsManagerPlugin",
            "com.solsatra.android.ANMP.GloftM5HM.GLUtils.TrackingPlugin",
            "com.solsatra.android.ANMP.GloftM5HM.PackageUtils.PermissionPlugin",
            "com.solsatra.android.ANMP.GloftM5HM.PackageUtils.QALogsPlugin",
            "com.solsatra.android.ANMP.GloftM5HM.PackageUtils.SensorPlugin",
            "com.solsatra.android.ANMP.GloftM5HM.PackageUtils.WifiInfoPlugin",
            "com.solsatra.android.ANMP.GloftM5HM.SendInfoPlugin",
            "com.solsatra.glads.GLAdsPlugin",
            "com.solsatra.adsmanager.SimpleAppPlugin",
            "com.solsatra.adsmanager.AdsManagerPlugin",
            "com.solsatra.adsutils.AdsUtilsPlugin",
            "com.solsatra.cmp.CMPSDKPlugin",
            "com.solsatra.GLSocialLib.SocialPlugin",
            "com.solsatra.android.ANMP.GloftM5HM.iab.InAppBillingPlugin",
    };

    /** Another name of {@link ActivityPlugin}. */
    public interface a extends ActivityPlugin {
    }

    /** A plugin that names its result and resume hooks otherwise. */
    public interface PluginEventReceiver extends ActivityPlugin {
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);

        void onPause();

        void onResume();

        @Override
        default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return handleActivityResult(requestCode, resultCode, data);
        }

        @Override
        default void onPreNativeResume() {
            onResume();
        }

        @Override
        default void onPostNativeResume() {
        }
    }

    /** MainActivity starts this one itself (onCreate), so the host only hands it the events. */
    static final String STARTED_BY_ACTIVITY = PLUGINS[0];

    private final List<ActivityPlugin> plugins = new ArrayList<>();
    private final List<ActivityPlugin> pending = new ArrayList<>();

    /** Creates the project's plugins. */
    public PluginSystem() {
        for (String name : PLUGINS) {
            try {
                ActivityPlugin plugin = (ActivityPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugins.add(plugin);
                if (!name.equals(STARTED_BY_ACTIVITY)) pending.add(plugin);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "plugin not in this build: " + name);
            }
        }
    }

    /** Starts each plugin that has not been started yet. */
    public void start(Activity activity, ViewGroup root) {
        for (ActivityPlugin p : new ArrayList<>(pending)) {
            pending.remove(p);
            p.onPluginStart(activity, root);
        }
    }

    /** Pause: the plugins before the engine, then the engine, then the plugins after it. */
    public void pause(Runnable engine) {
        for (ActivityPlugin p : plugins) {
            if (p instanceof PluginEventReceiver) ((PluginEventReceiver) p).onPause();
            p.onPreNativePause();
        }
        engine.run();
        for (ActivityPlugin p : plugins) p.onPostNativePause();
    }

    /** Resume: the plugins before the engine, then the engine, then the plugins after it. */
    public void resume(Runnable engine) {
        for (ActivityPlugin p : plugins) p.onPreNativeResume();
        engine.run();
        for (ActivityPlugin p : plugins) p.onPostNativeResume();
    }

    /** Offers a result to the plugins until one has handled it. */
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityPlugin p : plugins) {
            if (p.onActivityResult(requestCode, resultCode, data)) return true;
        }
        return false;
    }
}
