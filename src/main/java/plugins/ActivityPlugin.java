/*
 * Declares the callbacks each plugin implements and the order in which a host drives them: one
 * start, then hooks before and after the engine's own pause and resume, plus activity results.
 */
package plugins;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * The one plugin shape: a plugin is started once with the activity and its root view, gets the
 * pause and resume around the engine's own, and is offered the activity results.
 * The other plugin interface names of the project are names of this one.
 */
public interface ActivityPlugin {
    /**
     * parent is the view a plugin adds its own views to; SimpleAppPlugin, for example, adds its
     * full-screen container as the last child.
     */
    void onPluginStart(Activity activity, ViewGroup parent);

    void onPreNativePause();

    void onPostNativePause();

    void onPreNativeResume();

    void onPostNativeResume();

    /** @return true when this plugin has handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
