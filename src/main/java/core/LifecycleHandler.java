/*
 * Creates the PluginSystem in init and passes it pause, resume and activity results, with
 * JNIBridge's native pause and resume as callbacks so the plugin system can run the engine's own
 * step between the plugins' hooks. init must run first, because pluginSystem is null until then
 * and the other methods would throw NullPointerException.
 */
package core;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftM5HM.MainActivity;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.PluginSystem;

/** Hands MainActivity's lifecycle to the plugin host and the engine. */
public class LifecycleHandler {
    private PluginSystem pluginSystem;

    public void init(Activity activity, RelativeLayout rootLayout) {
        pluginSystem = new PluginSystem(MainActivity.getAssetsManager());
        pluginSystem.start(activity, rootLayout);
    }

    public void onPause() {
        pluginSystem.pause(JNIBridge::NativeOnPause);
    }

    public void onResume() {
        pluginSystem.resume(JNIBridge::NativeOnResume);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return pluginSystem.activityResult(requestCode, resultCode, data);
    }
}
