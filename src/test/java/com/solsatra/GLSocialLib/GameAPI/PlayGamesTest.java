/*
 * Exercises GameAPIAndroidGLSocialLib under Robolectric with a shadow that turns each native
 * callback into a string in engine, so each test asserts the exact sequence of results the engine
 * would get. setUp wipes the bridge's static fields and PlayGames' static player state, which
 * would otherwise carry over from one test to the next, and then starts SocialPlugin on a fresh
 * activity. Most calls queue their work on the main looper, so tests call idle() before they
 * assert. signedIn() is the shared path to a logged-in bridge.
 */
package com.solsatra.GLSocialLib.GameAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.solsatra.GLSocialLib.SocialPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayGamesTest.ShadowGameAPI.class)
public class PlayGamesTest {
    /**
     * Static so the static shadow methods can append to it; cleared in setUp and whenever a test
     * begins a new phase.
     */
    static final List<String> engine = new ArrayList<>();

    /** Records what the Play Games bridge hands to the engine. */
    @Implements(GameAPIAndroidGLSocialLib.class)
    public static class ShadowGameAPI {
        @Implementation protected static void nativeGameAPIComplete() { engine.add("complete"); }
        /**
         * Only data is recorded and flag and raw are ignored, so assertions cannot tell calls
         * apart by them.
         */
        @Implementation protected static void nativeGameAPICompleteWithData(String data, boolean flag, byte[] raw) { engine.add("data " + data); }
        @Implementation protected static void nativeGameAPIDidNotComplete(String message) { engine.add("failed " + message); }
        @Implementation protected static void nativeGameAPINotifyAuthChanges(boolean status, String message) { engine.add("auth " + message); }
        @Implementation protected static void nativeGameAPISetCanceled() { engine.add("canceled"); }
    }

    private Activity activity;
    private SocialPlugin plugin;

    @Before
    public void setUp() {
        engine.clear();
        GameAPIAndroidGLSocialLib.mHelper = null;
        GameAPIAndroidGLSocialLib.mRequestedClients = 0;
        // Set through reflection by name; a true flag left by one test would otherwise leak into
        // the next, since statics outlive the test instance.
        for (String flag : new String[] {"sAuthRequestIsCalling", "sInitRequestIsCalling", "sIsConnectingOnResume", "sLoginRequestIsCalling"}) {
            ReflectionHelpers.setStaticField(GameAPIAndroidGLSocialLib.class, flag, false);
        }
        // A null signedIn means no player; tests sign one in with PlayGames.signInPlayer.
        ReflectionHelpers.setStaticField(PlayGames.class, "signedIn", null);
        for (String map : new String[] {"players", "achievementSteps", "bestScores"}) {
            ((HashMap<?, ?>) ReflectionHelpers.getStaticField(PlayGames.class, map)).clear();
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        plugin = new SocialPlugin();
        plugin.onPluginStart(activity, new FrameLayout(activity));
    }

    private static void idle() {
        // Runs everything queued on the main looper, which is where these calls' callbacks are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IntentForResult nextScreen() {
        IntentForResult next;
        // Plain startActivity goes through startActivityForResult with request code -1, so the
        // loop skips those and returns the next screen started for a result, or null when none is
        // left.
        do next = shadowOf(activity).getNextStartedActivityForResult(); while (next != null && next.requestCode < 0);
        return next;
    }

    private void signedIn() {
        PlayGames.signInPlayer(new Player("p1", "Ana", "https://img.example/p1.png"));
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true);
        idle();
        // Signing in gives an auth change with an empty message, then InitGameAPI's completion.
        assertEquals(Arrays.asList("auth ", "complete"), engine);
        engine.clear();
    }

    @Test
    public void signInIsRefusedUntilThePlayerSignsInToPlayGames() {
        // With no player signed in, InitGameAPI still completes, but IsLoggedIn stays false.
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true);
        idle();
        assertEquals(Arrays.asList("complete"), engine);
        assertFalse(GameAPIAndroidGLSocialLib.IsLoggedIn());
        GameAPIAndroidGLSocialLib.GetPlayerName();
        GameAPIAndroidGLSocialLib.TryAutoConnectToService();
        idle();
        // The first complete is still InitGameAPI's; then GetPlayerName fails with Not logged in!
        // and the auto-connect fails with Sign In Failed!.
        assertEquals(Arrays.asList("complete", "failed Not logged in!", "failed Sign In Failed!"), engine);

        engine.clear();
        PlayGames.signInPlayer(new Player("p1", "Ana", "https://img.example/p1.png"));
        // Once PlayGames has a player, the same auto-connect succeeds.
        GameAPIAndroidGLSocialLib.TryAutoConnectToService();
        idle();
        assertTrue(GameAPIAndroidGLSocialLib.IsLoggedIn());
        GameAPIAndroidGLSocialLib.GetPlayerName();
        GameAPIAndroidGLSocialLib.GetGamerId();
        GameAPIAndroidGLSocialLib.GetAuthorizationToken();
        idle();
        assertEquals("p1", GameAPIAndroidGLSocialLib.GetUid());
        // complete is the auto-connect; then GetPlayerName gives the player's name and GetGamerId
        // gives p1. The token's data only has to start with p1 and a slash.
        assertEquals(Arrays.asList("complete", "data Ana", "data p1"), engine.subList(0, 3));
        assertTrue(engine.get(3).startsWith("data p1/"));
    }

    @Test
    public void achievementsAndScoresReachPlayGamesAndTheirScreensOpen() {
        signedIn();
        GameAPIAndroidGLSocialLib.ResetAchievements();
        GameAPIAndroidGLSocialLib.UnlockAchievement("first_win");
        GameAPIAndroidGLSocialLib.IncrementAchievement("ten_races", 3);
        GameAPIAndroidGLSocialLib.SubmitScore("best_lap", 1200);
        idle();
        // ResetAchievements is refused for this client type, and the unlock, the increment and the
        // score each complete.
        assertEquals(Arrays.asList("failed ResetAchievements not available for CLIENT_GAMES",
                "complete", "complete", "complete"), engine);

        GameAPIAndroidGLSocialLib.ShowAchievements();
        idle();
        IntentForResult achievements = nextScreen();
        // Each screen is started with its own request code: 1001 for achievements and 1002 for a
        // leaderboard.
        assertEquals(1001, achievements.requestCode);

        GameAPIAndroidGLSocialLib.ShowLeadearboardWithId("best_lap");
        idle();
        IntentForResult leaderboard = nextScreen();
        assertEquals(1002, leaderboard.requestCode);

        engine.clear();
        // The plugin claims result 1002 and reports complete even though the screen was cancelled;
        // an unknown code such as 4242 is not claimed and adds nothing.
        assertTrue(plugin.onActivityResult(1002, Activity.RESULT_CANCELED, null));
        assertFalse(plugin.onActivityResult(4242, Activity.RESULT_OK, null));
        assertEquals(Arrays.asList("complete"), engine);
    }

    @Test
    public void signedOutPlayerNoLongerCounts() {
        signedIn();
        GameAPIAndroidGLSocialLib.DisconnectFromService();
        idle();
        // Disconnecting completes and clears the login.
        assertEquals(Arrays.asList("complete"), engine);
        assertFalse(GameAPIAndroidGLSocialLib.IsLoggedIn());
        GameAPIAndroidGLSocialLib.UnlockAchievement("first_win");
        GameAPIAndroidGLSocialLib.ShowAllLeadearboards();
        // No idle() comes before this assertion, so both failures were reported at once, on the
        // calling thread.
        assertEquals(Arrays.asList("complete", "failed No Game Client connected", "failed No Game Client connected"), engine);
    }

    @Test
    public void cancelledSignInResultReachesTheHelper() {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true);
        // The cancelled result is handled at once with no idle(), giving an auth change, a
        // completion and a cancellation in that order.
        assertTrue(plugin.onActivityResult(9001, Activity.RESULT_CANCELED, null));
        assertEquals(Arrays.asList("auth USER CANCELED!", "complete", "canceled"), engine);
    }

    @Test
    public void userSignInWithoutPlayServicesOffersThemAndFailsOnReturn() {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true);
        idle();
        engine.clear();
        GameAPIAndroidGLSocialLib.ConnectToService();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        // A dialog is up and the engine has heard nothing yet; the failure is held until the
        // activity resumes.
        assertTrue(engine.isEmpty());
        // Resuming without a sign-in is what makes the bridge report Sign In Failed!.
        plugin.onPostNativeResume();
        idle();
        assertEquals(Arrays.asList("failed Sign In Failed!"), engine);
    }
}
