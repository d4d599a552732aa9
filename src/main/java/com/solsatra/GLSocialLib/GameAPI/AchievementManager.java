/*
 * Singleton that carries the native side's achievement requests to the Play Games achievements
 * client. Each request runs the same checks: a GameHelper must exist and be signed in, and the
 * game activity must be set. A failed check reports through nativeGameAPIDidNotComplete at once,
 * and otherwise the client call runs asynchronously. Its listener later reports
 * nativeGameAPIComplete or nativeGameAPIDidNotComplete. One exception is a successful
 * showAchievements, which reports nothing here: it launches the achievements screen under
 * REQUEST_ACHIEVEMENTS, and SocialPlugin.onActivityResult hands that result on to
 * GameAPIAndroidGLSocialLib.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AchievementManager {
    static final String TAG = "AchievementManager";
    private static AchievementManager s_instance = null;

    public static AchievementManager getInstance() {
        // The instance is created on first use and the same one is returned after that.
        if (s_instance == null) {
            s_instance = new AchievementManager();
        }
        return s_instance;
    }

    private AchievementManager() {
    }

    public void showAchievements() {
        String failureMessage;
        GameHelper helper = GameAPIAndroidGLSocialLib.GetGameHelper();
        // The null check comes first, so isSignedIn is never called on a missing helper.
        if (helper == null || !helper.isSignedIn()) {
            failureMessage = "No Game Client connected";
        } else {
            Activity gameActivity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
            if (gameActivity != null) {
                // The intent is fetched asynchronously. The listener runs later, after this method
                // has already returned.
                PlayGames.getAchievementsClient(gameActivity).getAchievementsIntent().addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if (task.isSuccessful()) {
                            // The request code tags the activity result so it can be routed back
                            // through SocialPlugin's REQUEST_ACHIEVEMENTS branch.
                            gameActivity.startActivityForResult(task.getResult(), GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS);
                            return;
                        }
                        Log.d(AchievementManager.TAG, "Get Achievements Intent failed");
                        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Get Achievements Intent failed");
                    }
                });
                // Returning here means the not-signed-in report at the end is reached only when
                // the sign-in check failed.
                return;
            }
            // With no activity set there is no context for the client, so the request fails at
            // once.
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Achievements cannot be shown because there is no initialized activity!");
            Log.e(TAG, "Achievements cannot be shown because there is no initialized activity!");
            return;
        }
        // Reached only from the not-signed-in branch, which fills in failureMessage.
        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(failureMessage);
    }

    public void unlockAchievement(String achievementId) {
        String failureMessage;
        GameHelper helper = GameAPIAndroidGLSocialLib.GetGameHelper();
        if (helper == null || !helper.isSignedIn()) {
            failureMessage = "No Game Client connected";
        } else {
            Activity gameActivity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
            if (gameActivity != null) {
                // unlockImmediate's task completes when the server has answered. Success reports
                // completion and failure reports the fixed message.
                PlayGames.getAchievementsClient(gameActivity).unlockImmediate(achievementId).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(AchievementManager.TAG, "Unlock achievement successful");
                            GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                            return;
                        }
                        Log.d(AchievementManager.TAG, "Unlock achievement failed");
                        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Unlock achievement failed");
                    }
                });
                return;
            }
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Cannot unlock achievement because there is no initialized activity!");
            Log.e(TAG, "Cannot unlock achievement because there is no initialized activity!");
            return;
        }
        // Same as in showAchievements: only the not-signed-in branch gets here.
        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(failureMessage);
    }

    public void incrementAchievement(String achievementId, int steps) {
        String failureMessage;
        GameHelper helper = GameAPIAndroidGLSocialLib.GetGameHelper();
        if (helper == null || !helper.isSignedIn()) {
            // The not-connected message here differs from the one the other methods send.
            failureMessage = "Client not connected";
        } else {
            Activity gameActivity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
            if (gameActivity != null) {
                // steps is the number of steps added to the achievement's progress.
                PlayGames.getAchievementsClient(gameActivity).incrementImmediate(achievementId, steps).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // On success only completion is reported, with no log line, unlike
                            // unlockAchievement.
                            GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                            return;
                        }
                        Log.d(AchievementManager.TAG, "incrementAchievement  failed");
                        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("incrementAchievement  failed");
                    }
                });
                return;
            }
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("incrementAchievement failed because there is no initialized activity!");
            Log.e(TAG, "incrementAchievement failed because there is no initialized activity!");
            return;
        }
        // Reached only when the helper is missing or not signed in.
        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(failureMessage);
    }

    /** Play Games lets no client reset achievements, so the engine is told at once. */
    public void resetAchievement(String achievementId, Activity activity) {
        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("ResetAchievements not available for CLIENT_GAMES");
    }
}
