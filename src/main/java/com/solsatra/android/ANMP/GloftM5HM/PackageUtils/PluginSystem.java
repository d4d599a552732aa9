/*
 * Hosts the game's plugins. The constructor puts the activity's assets manager first and the
 * host's own plugin list after it, and start() runs onPluginStart for the host's plugins only.
 * Pause and resume wrap the engine call in a pass over every receiver before it and another pass
 * after it. Activity results go to the receivers in list order, and the first one that claims a
 * result stops the search.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.SocialPlugin;
import com.solsatra.adsmanager.AdsManagerPlugin;
import com.solsatra.adsmanager.SimpleAppPlugin;
import com.solsatra.adsutils.AdsUtilsPlugin;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.TrackingPlugin;
import com.solsatra.android.ANMP.GloftM5HM.SendInfoPlugin;
import com.solsatra.android.ANMP.GloftM5HM.iab.InAppBillingPlugin;
import com.solsatra.cmp.CMPSDKPlugin;
import com.solsatra.glads.GLAdsPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plugins.ActivityPlugin;

/**
 * The plugin host: holds the game's plugins, starts each once with the activity and the root view,
 * and hands them the pause and resume around the engine's and the activity results.
 */
public class PluginSystem {
    /** A plugin that names its result and resume hooks otherwise. */
    public interface PluginEventReceiver extends ActivityPlugin {
        /**
         * Plugins of this kind implement this method instead of onActivityResult, and the default
         * below forwards to it.
         */
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * The host calls this only for PluginEventReceiver instances, right before each one's
         * onPreNativePause.
         */
        void onPause();

        /**
         * Called through the default onPreNativeResume, so these plugins resume before the engine
         * does.
         */
        void onResume();

        /**
         * Maps the standard result hook onto handleActivityResult, so PluginSystem.activityResult
         * reaches these plugins too.
         */
        @Override
        default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return handleActivityResult(requestCode, resultCode, data);
        }

        @Override
        default void onPreNativeResume() {
            onResume();
        }

        /**
         * Empty, so these plugins do nothing once the engine has resumed.
         */
        @Override
        default void onPostNativeResume() {
        }
    }

    /** The plugins the host creates and starts, in start order. */
    private final List<ActivityPlugin> plugins = Arrays.asList(
            new TrackingPlugin(),
            new PermissionPlugin(),
            new QALogsPlugin(),
            new SensorPlugin(),
            new WifiInfoPlugin(),
            new SendInfoPlugin(),
            new GLAdsPlugin(),
            new SimpleAppPlugin(),
            new AdsManagerPlugin(),
            new AdsUtilsPlugin(),
            new CMPSDKPlugin(),
            new SocialPlugin(),
            new InAppBillingPlugin());
    /** MainActivity's own AssetsManagerPlugin (its onCreate starts it) first, then the host's plugins: all get the events. */
    private final List<ActivityPlugin> receivers = new ArrayList<>();

    /**
     * The assets manager goes first in receivers, so it sees every pause, resume and activity
     * result before the others and can claim a result first. It is not in plugins, so start()
     * never starts it.
     */
    public PluginSystem(ActivityPlugin assetsManager) {
        receivers.add(assetsManager);
        receivers.addAll(plugins);
    }

    /**
     * Starts the host's plugins in list order; the assets manager passed to the constructor is
     * left out.
     */
    public void start(Activity activity, ViewGroup root) {
        for (ActivityPlugin p : plugins) {
            p.onPluginStart(activity, root);
        }
    }

    /** Pause: the plugins before the engine, then the engine, then the plugins after it. */
    public void pause(Runnable engine) {
        for (ActivityPlugin p : receivers) {
            // Within one pass a plugin runs onPause and then onPreNativePause before the next
            // plugin begins.
            if (p instanceof PluginEventReceiver) {
                ((PluginEventReceiver) p).onPause();
            }
            p.onPreNativePause();
        }
        // The engine pauses only after every receiver has had its pre-pause hooks, and the
        // post-pause pass starts only after the engine returns.
        engine.run();
        for (ActivityPlugin p : receivers) {
            p.onPostNativePause();
        }
    }

    /** Resume: the plugins before the engine, then the engine, then the plugins after it. */
    public void resume(Runnable engine) {
        // Resume follows the same order as pause: all pre hooks, then the engine, then all post
        // hooks.
        for (ActivityPlugin p : receivers) {
            p.onPreNativeResume();
        }
        engine.run();
        for (ActivityPlugin p : receivers) {
            p.onPostNativeResume();
        }
    }

    /** Offers a result to the plugins until one has handled it. */
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        // The first receiver that returns true wins. For example, if the assets manager claims a
        // request code, no other plugin sees that result. The answer is false only when every
        // receiver declines.
        for (ActivityPlugin p : receivers) {
            if (p.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
