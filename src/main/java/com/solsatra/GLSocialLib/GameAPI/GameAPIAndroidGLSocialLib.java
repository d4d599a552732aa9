/*
 * Bridges native game code to Play Games sign-in, achievements and leaderboards through a lazily
 * created GameHelper, with nearly all state held in static fields. Native code calls the static
 * methods, and outcomes return through the native callbacks: Complete, CompleteWithData,
 * DidNotComplete, SetCanceled and NotifyAuthChanges. The constructor must run first, because it
 * stores the activity and the instance that every static path and the GameHelper setup use.
 * InitGameAPI then sets up the helper and the managers. The sInit, sLogin and sAuth flags record
 * which request is in progress, so onSignInSucceeded and onSignInFailed can choose which native
 * callbacks a sign-in result fires.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftM5HM.GL2JNILib;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Acts as the GameHelper listener: initGameHelper passes s_instance to setup, so sign-in results
 * arrive at onSignInSucceeded and onSignInFailed below.
 */
public class GameAPIAndroidGLSocialLib implements GameHelper.GameHelperListener {
    /**
     * Bit flag in the mRequestedClients mask, tested by HasClient and added by initGameHelper.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int FAILED_SIGN_IN = 9001;
    public static final int OPEN_BROWSER = 1006;
    public static final int POST_ON_PAGE = 1004;
    /**
     * Same value as FAILED_SIGN_IN; onActivityResult matches sign-in results by RC_SIGN_IN.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int REQUEST_ACHIEVEMENTS = 1001;
    public static final int REQUEST_LEADEARBOARD = 1002;
    /**
     * Null until initGameHelper runs, so achievement and leaderboard calls made before init throw
     * inside their try blocks and are reported as "Not logged in!".
     */
    private static AchievementManager mAchievementManager = null;
    private static Activity mGameActivity = null;
    protected static GameHelper mHelper = null;
    private static LeadearboardManager mLeadearboardManager = null;
    /**
     * Set through SetData and passed back to native unchanged with every CompleteWithData call, so
     * a caller can tag a request with its own bytes.
     */
    private static byte[] mRawData = null;
    /**
     * Set when a sign-in or sign-out starts and cleared when a sign-in result arrives or a request
     * fails.
     */
    private static boolean sAuthRequestIsCalling = false;
    /**
     * True only between initGameHelper and the first sign-in result, which then counts as the end
     * of init rather than of a login.
     */
    private static boolean sInitRequestIsCalling = false;
    /**
     * When true, the next sign-in result only clears this flag and sends nothing to native.
     */
    private static boolean sIsConnectingOnResume = false;
    /**
     * Lets onResume tell that a user-started login is waiting on a Play Services install.
     */
    private static boolean sLoginRequestIsCalling = false;
    public static GameAPIAndroidGLSocialLib s_instance = null;
    /**
     * Bit mask of requested clients; SetRequestedClients replaces it and initGameHelper ORs
     * CLIENT_GAMES into it.
     */
    protected static int mRequestedClients;

    /**
     * Must run before any static method, since they all reach mGameActivity and GetGameHelper
     * builds its helper from it.
     */
    public GameAPIAndroidGLSocialLib(Activity gameActivity, ViewGroup contentView) {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib constructor");
        mGameActivity = gameActivity;
        s_instance = this;
    }

    public static native void nativeGameAPIComplete();

    public static native void nativeGameAPICompleteWithData(String data, boolean flag, byte[] rawData);

    public static native void nativeGameAPIDidNotComplete(String message);

    public static native void nativeGameAPINotifyAuthChanges(boolean status, String message);

    public static native void nativeGameAPISetCanceled();

    public void SetData(byte[] rawData) {
        mRawData = rawData;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    /**
     * Posts a plain connect without setting any flag, so the result is handled by whichever branch
     * of onSignIn* the current flags select.
     */
    public static void TryAutoConnectToService() {
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAPIAndroidGLSocialLib.GetGameHelper().connect();
            }
        });
    }

    public static void ConnectToService() {
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both flags are set before sign-in starts so the result is reported as a login
                // and onResume can resume it after a Play Services install; a thrown exception
                // clears them and reports the failure at once.
                try {
                    sAuthRequestIsCalling = true;
                    sLoginRequestIsCalling = true;
                    GameAPIAndroidGLSocialLib.GetGameHelper().beginUserInitiatedSignIn();
                } catch (Exception e) {
                    sAuthRequestIsCalling = false;
                    sLoginRequestIsCalling = false;
                    GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
                }
            }
        });
    }

    public static void DisconnectFromService() {
        ConsoleAndroidGLSocialLib.Log_Debug("Signing out!!");
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Native gets Complete right after signOut returns, without waiting for any
                // sign-out result; on that path sAuthRequestIsCalling stays true.
                try {
                    sAuthRequestIsCalling = true;
                    GameAPIAndroidGLSocialLib.GetGameHelper().signOut();
                    GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                } catch (Exception e) {
                    sAuthRequestIsCalling = false;
                    ConsoleAndroidGLSocialLib.Log_Debug("Sign out Exception: " + e);
                    GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Sign out Exception: " + e);
                }
            }
        });
    }

    /**
     * Drops CLIENT_GAMES from the helper, signs out, adds the client back and tells native it is
     * signed out. Off the UI thread, the posted sign-out runs after addClient and the notify have
     * already run.
     */
    private static void DisconnectGamesClient() {
        GetGameHelper().removeClient(CLIENT_GAMES);
        DisconnectFromService();
        GetGameHelper().addClient(CLIENT_GAMES);
        nativeGameAPINotifyAuthChanges(false, "");
    }

    /**
     * Blocks on Tasks.await, which throws when called on the main thread, so this must be called
     * from a worker thread. A throw, a failed task or no task all return "".
     */
    public static String GetAccessToken() {
        ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken is no longer available for Game API, Use API of GetAuthorizationCode");
        // An empty string means no code, whatever the reason.
        if (!IsLoggedIn() || !GetGameHelper().HasClient(CLIENT_GAMES)) {
            ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken Code cannot be retrieved !!!");
            return "";
        }
        try {
            // mHelper is non-null here because IsLoggedIn returned true.
            Task<String> authResultTask = mHelper.getServerAuthCode();
            if (authResultTask != null) {
                String result = Tasks.await(authResultTask);
                ConsoleAndroidGLSocialLib.Log_Debug("requestServerSideAsccess result received");
                return result;
            }
            ConsoleAndroidGLSocialLib.Log_Major_Error("RequestServerSideAsccess is null !!!");
            return "";
        } catch (Exception e) {
            ConsoleAndroidGLSocialLib.Log_Major_Error("GetAccessToken failed, Exception: " + e.toString());
            // Any failure to get the code also signs the games client out.
            DisconnectGamesClient();
            return "";
        }
    }

    /**
     * Asynchronous form of GetAccessToken: the code reaches native through the completion listener
     * instead of a return value.
     */
    public static void GetAuthorizationToken() {
        ConsoleAndroidGLSocialLib.Log_Debug("GetAuthorizationToken");
        if (!IsLoggedIn() || !GetGameHelper().HasClient(CLIENT_GAMES)) {
            ConsoleAndroidGLSocialLib.Log_Debug("Authorization Code cannot be retrieved !!!");
            nativeGameAPIDidNotComplete("Authorization Code cannot be retrieved!");
            return;
        }
        try {
            Task<String> authResultTask = mHelper.getServerAuthCode();
            if (authResultTask != null) {
                authResultTask.addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> authResultTask) {
                        if (authResultTask.isSuccessful()) {
                            String mServerAuthCode = authResultTask.getResult();
                            // A null code is only logged, and no native callback fires for this
                            // case.
                            if (mServerAuthCode == null) {
                                ConsoleAndroidGLSocialLib.Log_Major_Error("Task is Success but mServerAuthCode is Null !!!!");
                            } else {
                                ConsoleAndroidGLSocialLib.Log_Debug("mServerAuthCode received");
                                GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(mServerAuthCode, false, GameAPIAndroidGLSocialLib.mRawData);
                            }
                        } else {
                            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Failed to get auth code");
                        }
                    }
                });
            } else {
                nativeGameAPIDidNotComplete("Need to sign in before get authentication");
            }
        } catch (Exception e) {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
            DisconnectGamesClient();
        }
    }

    public static void GetFriends(String preselectedIDs) {
        ConsoleAndroidGLSocialLib.Log_Debug("GetFriends not available for CLIENT_GAMES");
    }

    public static void GetFriendsData(boolean includeAvatar, boolean includeDescription, int limit, int requestDataModule) {
        ConsoleAndroidGLSocialLib.Log_Debug("GetFriendsData not available for CLIENT_GAMES");
    }

    /**
     * Creates the helper on first use from mGameActivity, so later calls share one instance until
     * the process ends.
     */
    public static GameHelper GetGameHelper() {
        if (mHelper == null) {
            ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib create a new GameHelper");
            mHelper = new GameHelper(mGameActivity);
        }
        return mHelper;
    }

    public static void GetGamerId() {
        ConsoleAndroidGLSocialLib.Log_Debug("GetGamerId");
        if (!IsLoggedIn() || !GetGameHelper().HasClient(CLIENT_GAMES)) {
            nativeGameAPIDidNotComplete("GamerId cannot be retrieved!");
            return;
        }
        String playerId = mHelper.getPlayerId();
        if (playerId == null || playerId.isEmpty()) {
            nativeGameAPIDidNotComplete("GetPlayerId is empty or NULL !!!");
            return;
        }
        ConsoleAndroidGLSocialLib.Log_Debug("GetGamerId not empty");
        nativeGameAPICompleteWithData(GetGameHelper().getPlayerId(), false, mRawData);
    }

    public static void GetFirstName() {
        ConsoleAndroidGLSocialLib.Log_Debug("no first name on client_games");
    }

    /**
     * Checks only IsLoggedIn, not the CLIENT_GAMES bit, before reading the avatar URL.
     */
    public static void GetPlayerAvatar() {
        ConsoleAndroidGLSocialLib.Log_Debug("GetPlayerAvatar");
        if (IsLoggedIn()) {
            nativeGameAPICompleteWithData(mHelper.getAvatarUrl(), false, mRawData);
        } else {
            nativeGameAPIDidNotComplete("Not connected to Play Games");
        }
    }

    public static void GetPlayerName() {
        if (IsLoggedIn()) {
            nativeGameAPICompleteWithData(mHelper.getUserName(), false, mRawData);
        } else {
            nativeGameAPIDidNotComplete("Not logged in!");
        }
    }

    /**
     * Returns the id synchronously, or "" when not signed in, instead of sending a native
     * callback.
     */
    public static String GetUid() {
        if (IsLoggedIn()) {
            return mHelper.getPlayerId();
        }
        ConsoleAndroidGLSocialLib.Log_Debug("Not logged in!!!");
        return "";
    }

    public static void GetUserData(String userId) {
        ConsoleAndroidGLSocialLib.Log_Debug("GetUserData not available for CLIENT_GAMES");
    }

    /**
     * Only the logged-out branch sends a callback from here; any names loaded go through
     * loadPlayerNames.
     */
    public static void GetUserNames(String[] userIds) {
        if (IsLoggedIn()) {
            mHelper.loadPlayerNames(userIds);
        } else {
            nativeGameAPIDidNotComplete("Not logged in!");
        }
    }

    /**
     * Example: with mRequestedClients 1, HasClient(1) gives 1 & 1 = 1, so true, and HasClient(2)
     * gives 2 & 1 = 0, so false.
     */
    public static boolean HasClient(int client) {
        return (client & mRequestedClients) != 0;
    }

    public static void IncrementAchievement(String achievementIdOrName, int stepsToIncrement) {
        ConsoleAndroidGLSocialLib.Log_Debug("IncrementAchivement");
        try {
            mAchievementManager.incrementAchievement(achievementIdOrName, stepsToIncrement);
        } catch (Exception e) {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
        }
    }

    /**
     * Initialises the Play Games SDK, starts a new intent for the game's own activity class, then
     * posts helper setup to the UI thread. silentSignIn is final so the Runnable can capture it.
     */
    public static void InitGameAPI(boolean debugMode, final boolean silentSignIn) {
        ConsoleAndroidGLSocialLib.Log_Debug("Setting up Game Services & Plus Client");
        ConsoleAndroidGLSocialLib.Log_Info("GameAPIAndroidGLSocialLib Init PlayGameSdk");
        PlayGamesSdk.initialize(mGameActivity);
        Intent intent = new Intent(mGameActivity, mGameActivity.getClass());
        mGameActivity.startActivity(intent);
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAPIAndroidGLSocialLib.initGameHelper(silentSignIn);
            }
        });
    }

    /**
     * The flags are set before setup and onStart, so the first sign-in result is handled as the
     * end of init. ORing keeps bits already set: a mask of 0 becomes 1.
     */
    private static void initGameHelper(boolean silentSignIn) {
        sInitRequestIsCalling = true;
        sAuthRequestIsCalling = true;
        mRequestedClients |= CLIENT_GAMES;
        GetGameHelper().setup(s_instance, mRequestedClients);
        GetGameHelper().onStart(mGameActivity, silentSignIn);
        mAchievementManager = AchievementManager.getInstance();
        mLeadearboardManager = LeadearboardManager.getInstance();
    }

    /**
     * Returns false without creating a helper when none exists yet.
     */
    public static boolean IsLoggedIn() {
        return mHelper != null && mHelper.isSignedIn();
    }

    public static void PostPhotoToWall(String statusJson, String featured_img_url) {
        ConsoleAndroidGLSocialLib.Log_Debug("postPhotoToWall() not available for CLIENT_GAMES");
        nativeGameAPIDidNotComplete("PostPhotoToWall");
    }

    public static void PostToWall(String dialogName, String statusJson) {
        ConsoleAndroidGLSocialLib.Log_Debug("postToWall() not available for CLIENT_GAMES");
    }

    /**
     * Passes "all" together with the activity to the manager's reset.
     */
    public static void ResetAchievements() {
        ConsoleAndroidGLSocialLib.Log_Debug("ResetAchivements");
        try {
            mAchievementManager.resetAchievement("all", mGameActivity);
        } catch (Exception e) {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
        }
    }

    /**
     * Replaces the whole mask; a value set before InitGameAPI keeps its bits, because init only
     * ORs CLIENT_GAMES in.
     */
    public static void SetRequestedClients(int clientMask) {
        mRequestedClients = clientMask;
    }

    public static void ShowAchievements() {
        ConsoleAndroidGLSocialLib.Log_Debug("ShowAchievements");
        try {
            mAchievementManager.showAchievements();
        } catch (Exception e) {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
        }
    }

    public static void ShowAllLeadearboards() {
        ConsoleAndroidGLSocialLib.Log_Debug("ShowAllLeaderboards");
        try {
            mLeadearboardManager.showAllLeadearboards();
        } catch (Exception e) {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
        }
    }

    public static void ShowLeadearboardWithId(String leadearboardId) {
        ConsoleAndroidGLSocialLib.Log_Debug("ShowLeadearboardWithId");
        try {
            mLeadearboardManager.ShowLeadearboard(leadearboardId);
        } catch (Exception e) {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
        }
    }

    public static void SubmitScore(String leadearboardId, int score) {
        ConsoleAndroidGLSocialLib.Log_Debug("SubmitScore");
        try {
            mLeadearboardManager.submitScore(score, leadearboardId);
        } catch (Exception e) {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
        }
    }

    public static void UnlockAchievement(String achievementIdOrName) {
        ConsoleAndroidGLSocialLib.Log_Debug("UnlockAchievement");
        try {
            mAchievementManager.unlockAchievement(achievementIdOrName);
        } catch (Exception e) {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e + " " + e.getMessage());
        }
    }

    public static void sendGameRequestToFriends(String message, String filters, String data, String preselectedUids) {
        ConsoleAndroidGLSocialLib.Log_Debug("sendGameRequestToFriends not available for CLIENT_GAMES");
    }

    /**
     * Dispatches on requestCode. Achievement and leaderboard screens always report Complete, and a
     * responseCode of 10001 also signs the games client out. POST_ON_PAGE maps the result to a
     * native callback. OPEN_BROWSER retries or ends sign-in. RC_SIGN_IN is passed to the helper.
     * Any other code is only logged.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: onActivityResult() requestCode=" + requestCode + " and resultCode=" + responseCode);
        if (requestCode != REQUEST_ACHIEVEMENTS && requestCode != REQUEST_LEADEARBOARD) {
            if (requestCode != POST_ON_PAGE) {
                if (requestCode != OPEN_BROWSER) {
                    if (requestCode == RC_SIGN_IN) {
                        if (mHelper == null) {
                            ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
                        } else {
                            mHelper.onActivityResult(requestCode, responseCode, intent);
                        }
                        // Runs even when mHelper is null, so native still learns of a cancel.
                        if (responseCode == Activity.RESULT_CANCELED) {
                            nativeGameAPISetCanceled();
                        }
                    }
                } else {
                    ConsoleAndroidGLSocialLib.Log_Debug("OPEN_BROWSER: resultCode=" + responseCode);
                    if (mHelper == null) {
                        ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
                        onSignInFailed();
                    } else if (GetGameHelper().isGooglePlayServicesAvailable() == 0) {
                        ConnectToService();
                    } else if (IsLoggedIn() && responseCode == Activity.RESULT_OK) {
                        onSignInSucceeded();
                    } else {
                        onSignInFailed();
                    }
                }
            } else if (responseCode == Activity.RESULT_OK) {
                nativeGameAPIComplete();
                // A successful post also fires the native invite-to-download event.
                GL2JNILib.triggerEventSendInviteToDownloadApp();
            } else if (responseCode == Activity.RESULT_CANCELED) {
                nativeGameAPISetCanceled();
                nativeGameAPIDidNotComplete("USER CANCELED!");
            } else if (responseCode == 10006) {
                nativeGameAPIDidNotComplete("RESULT_NETWORK_FAILURE!");
            } else if (responseCode != 10002) {
                nativeGameAPIDidNotComplete("UNKNOWN_ERROR!");
            } else {
                nativeGameAPIDidNotComplete("RESULT_SIGN_IN_FAILED!");
            }
        } else {
            nativeGameAPIComplete();
            if (responseCode == 10001) {
                DisconnectGamesClient();
            }
        }
    }

    /**
     * Checks, on resume, whether a user-started login was waiting on a Play Services install and,
     * if so, finishes it. Every other case only logs.
     */
    public void onResume() {
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConsoleAndroidGLSocialLib.Log_Debug("Google: onResume");
                if (GameAPIAndroidGLSocialLib.mHelper == null) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
                }
                // mInstalling is cleared first so a later resume does not handle the same install
                // again.
                if (GameAPIAndroidGLSocialLib.sLoginRequestIsCalling && GameAPIAndroidGLSocialLib.mHelper.mInstalling) {
                    GameAPIAndroidGLSocialLib.mHelper.mInstalling = false;
                    // When the availability check returns 0, sign-in is retried; otherwise the
                    // current sign-in state is reported as success or failure.
                    if (GameAPIAndroidGLSocialLib.GetGameHelper().isGooglePlayServicesAvailable() == 0) {
                        GameAPIAndroidGLSocialLib.ConnectToService();
                        return;
                    } else if (GameAPIAndroidGLSocialLib.IsLoggedIn()) {
                        GameAPIAndroidGLSocialLib.this.onSignInSucceeded();
                        return;
                    } else {
                        GameAPIAndroidGLSocialLib.this.onSignInFailed();
                        return;
                    }
                }
                if (!GameAPIAndroidGLSocialLib.IsLoggedIn()) {
                    ConsoleAndroidGLSocialLib.Log_Debug(" User was authenticated !!!! but not Login");
                } else {
                    try {
                        // Only logs; an exception from the check signs the games client out.
                        if (GameAPIAndroidGLSocialLib.HasClient(CLIENT_GAMES)) {
                            ConsoleAndroidGLSocialLib.Log_Debug("Google: onResume - check the player step 4");
                        }
                    } catch (Exception e) {
                        GameAPIAndroidGLSocialLib.DisconnectGamesClient();
                    }
                }
            }
        });
    }

    @Override
    public void onSignInFailed() {
        sAuthRequestIsCalling = false;
        ConsoleAndroidGLSocialLib.Log_Debug("onSignInFailed");
        if (sInitRequestIsCalling) {
            sInitRequestIsCalling = false;
            if (GetGameHelper().hasSignInError()) {
                nativeGameAPINotifyAuthChanges(true, GetGameHelper().getSignInError().toString());
            } else if (GetGameHelper().IsSignInCancelled()) {
                nativeGameAPINotifyAuthChanges(true, "USER CANCELED!");
            }
            nativeGameAPIComplete();
        } else if (!sIsConnectingOnResume) {
            sLoginRequestIsCalling = false;
            nativeGameAPIDidNotComplete("Sign In Failed!");
        } else {
            sIsConnectingOnResume = false;
        }
    }

    @Override
    public void onSignInSucceeded() {
        sAuthRequestIsCalling = false;
        ConsoleAndroidGLSocialLib.Log_Debug("onSignInSucceeded");
        if (sInitRequestIsCalling) {
            sInitRequestIsCalling = false;
            nativeGameAPINotifyAuthChanges(true, "");
            nativeGameAPIComplete();
        } else if (!sIsConnectingOnResume) {
            sLoginRequestIsCalling = false;
            nativeGameAPIComplete();
        } else {
            sIsConnectingOnResume = false;
        }
    }
}
