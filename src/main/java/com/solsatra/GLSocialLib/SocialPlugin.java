package com.solsatra.GLSocialLib;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;

import plugin.GamePlugin;

/**
 * GamePlugin that creates GameAPIAndroidGLSocialLib when the plugin starts and hands it activity
 * results for its four request codes. For those codes it returns true, and for any other code
 * false. Of the lifecycle hooks, only onPostNativeResume does anything: it forwards to onResume.
 * onPluginStart must run before onActivityResult or onPostNativeResume, because gameAPI is null
 * until then.
 */
public class SocialPlugin implements GamePlugin {
    private GameAPIAndroidGLSocialLib gameAPI = null;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Sign-in, achievements, leaderboard and page-post results all go to the same handler.
        // Which one it is stays in requestCode.
        if (requestCode == GameAPIAndroidGLSocialLib.RC_SIGN_IN) {
            this.gameAPI.onActivityResult(requestCode, resultCode, intent);
            return true;
        } else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS) {
            this.gameAPI.onActivityResult(requestCode, resultCode, intent);
            return true;
        } else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD) {
            this.gameAPI.onActivityResult(requestCode, resultCode, intent);
            return true;
        } else if (requestCode != GameAPIAndroidGLSocialLib.POST_ON_PAGE) {
            return false;
        } else {
            this.gameAPI.onActivityResult(requestCode, resultCode, intent);
            return true;
        }
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup viewGroup) {
        // Each start replaces any earlier instance with a new one for this activity and view
        // group.
        this.gameAPI = new GameAPIAndroidGLSocialLib(activity, viewGroup);
    }

    @Override
    public void onPreNativePause() {
    }

    @Override
    public void onPreNativeResume() {
    }

    @Override
    public void onPostNativePause() {
    }

    @Override
    public void onPostNativeResume() {
        this.gameAPI.onResume();
    }
}
