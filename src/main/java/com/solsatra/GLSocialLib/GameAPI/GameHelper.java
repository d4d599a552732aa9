package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.util.Log;

import com.solsatra.android.ANMP.GloftM5HM.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class tracks Play Games sign-in for one Activity. setup() must be called once before
 * onStart(), outcomes reach the listener through notifyListener(), and loaded player names go to
 * native code as JSON.
 */
public class GameHelper {

  static final String TAG = "GameHelper";
  
  // constants
  public static final int CLIENT_NONE = 0x00;
  public static final int CLIENT_GAMES = 0x01;

  // request codes we use when invoking an external activity
  static final int RC_RESOLVE = 9001;
  static final int RC_UNUSED = 9003;

  // maximum number of sign-in cancellations
  static final int MAX_SIGN_IN_ATTEMPTS = 1;

  // Are we setup yet?
  private boolean mSetupDone = false;
  // Are we currently connecting?
  private boolean mConnecting = false;
  
  public boolean mInstalling = false;

  // Are we expecting the result of a resolution flow?
  boolean mExpectingResolution = false;

  // Was the sign-in flow cancelled when we tried it?
  boolean mSignInCancelled = false;

  // Application context
  Context mAppContext = null;

  // GamesSignInClient
  GamesSignInClient mGamesSignInClient = null;

  // What clients were requested? (bit flags)
  int mRequestedClients = CLIENT_NONE;

  // Should we automatically connect on start or not?
  boolean mConnectOnStart = true;

  // Has the user initiated sign in?
  boolean mUserInitiatedSignIn = false;

  // The connection result we got from our last attempt to sign-in.
  ConnectionResult mConnectionResult = null;

  // The error that happened during sign-in.
  SignInFailureReason mSignInFailureReason = null;

  // Should we show error dialog boxes?
  boolean mShowErrorDialogs = false;

  // Activity of the parent
  Activity mActivity = null;
  
  // PlayerId
  private String mPlayerId = null;
  
  // UserName
  private String mUserName = null;
  
  // Avatarurl
  private String mAvatarUrl = null;
  
  // SignIn:
  private boolean isSignIned = false;
  
  // isAuthenticated:
  private boolean isAuthenticated = false;
  
  // Listener
  GameHelperListener mListener = null;
  // When set, connecting on start is enabled regardless of stored attempts
  public static boolean isHaveProgress = false;

  private final String GAMEHELPER_SHARED_PREFS = "GAMEHELPER_SHARED_PREFS";
  private final String KEY_SIGN_IN_CANCELLATIONS = "KEY_SIGN_IN_CANCELLATIONS";


  /**
   * The listener to be notified of sign-in events.
   */
  public interface GameHelperListener {
      /**
       * Called when sign-in fails. As a result, a "Sign-In" button can be
       * shown to the user; when that button is clicked, call
       * {@link GameHelper#beginUserInitiatedSignIn}. Note that not all calls
       * to this method mean an error; it may be a result of the fact that
       * automatic sign-in could not proceed because user interaction was
       * required (consent dialogs). So implementations of this method should
       * NOT display an error message unless a call to
       * {@link GameHelper#getSignInError} indicates that an actual error
       * occurred.
       */
      void onSignInFailed();

      /** Called when sign-in succeeds. */
      void onSignInSucceeded();
  }

  /**
   * Creates the helper for the given Activity.
   * @param activity The Activity that is using this helper.
   */
  public GameHelper(Activity activity) {
      mActivity = activity;
      mAppContext = activity.getApplicationContext();

      // a previous sign-in attempt was recorded, so connect on start
      if (getSignInAttempts() > 0 || isHaveProgress) {
        mConnectOnStart = true;

      } else {
        // no previous sign-in attempt recorded: don't connect automatically
        mConnectOnStart = false;
      }
  }

  /**
   * Configures the GameHelper instance. Call this BEFORE you call {@link
   * #onStart}.
   * @param listener The listener to be notified of sign-in events.
   * @param clientsToUse The API clients to use (all games API is CLIENT_GAMES).
   */
  public void setup(GameHelperListener listener, int clientsToUse) {
      // A second call throws instead of silently replacing the listener and the requested clients.
      if (mSetupDone) {
          String error = "GameHelper: you cannot call GameHelper.setup() more than once!";
          Log.e(TAG, "*** GameHelper ERROR: " + error);
          throw new IllegalStateException(error);
      }
      mListener = listener;
      mRequestedClients = clientsToUse;

      Log.d(TAG, "GameHelper: Setup: requested clients: " + mRequestedClients);

      mSetupDone = true;
  }

  /**
   * @return null if no error (yet) from the sign-in process, or
   *     the reason of the failure if an error occurred.
   */
  public SignInFailureReason getSignInError() {
      return mSignInFailureReason;
  }

  /**
   * @return whether or not there was a (non-recoverable) error during the
   *         sign-in process.
   */
  public boolean hasSignInError() {
      return mSignInFailureReason != null;
  }

  /** Call this method from your Activity's onStart(). */
  public void onStart(Activity act, boolean flag) {
      // The Activity and context are refreshed on each onStart, so dialogs and clients use the
      // current Activity instance.
      mActivity = act;
      mAppContext = mActivity.getApplicationContext();

      Log.d(TAG, "GameHelper: " + "onStart");
      assertConfigured("onStart");

      // The client is fetched again on each onStart for the current Activity. connect() and
      // getServerAuthCode() use it.
      mGamesSignInClient = PlayGames.getGamesSignInClient(mActivity);

      mGamesSignInClient.isAuthenticated().addOnCompleteListener(this::onAuthenticationContinuation);
     
      // Task listeners registered without an executor run on the main thread. When onStart is
      // called there, the callback runs after this line, and a failed check can then reset the
      // flag to false.
      mConnecting = true; 
  }
  
  private void onAuthenticationContinuation(Task<AuthenticationResult> task) {
    // A failed task counts as not authenticated. getResult() is reached only when the task
    // succeeded, because of the short-circuit.
    isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
    Log.d(TAG, "isAuthenticated " + isAuthenticated);
    handleAuthenticationResult(isAuthenticated);
  }

  void assertConfigured(String operation) {
      if (!mSetupDone) {
          String error = "GameHelper error: Operation attempted without setup: " + operation
              + ". The setup() method must be called before attempting any other operation.";
          Log.e(TAG, "*** GameHelper ERROR: " + error);
          throw new IllegalStateException(error);
      }
  }

  /**
   * Success does not finish sign-in here. The player lookup completes it asynchronously. A failure
   * may only mean the user has not signed in yet, not an error.
   */
  private void handleAuthenticationResult(Boolean isSuccess) {
    Log.d(TAG, "GameHelper: Authentication result: " + isSuccess);
    if (isSuccess) {
      getCurrentPlayer();
    } else {
      mConnecting = false;
      notifyListener(false);
    }
  }

  // Enables an user intiated signIn process.
  public void beginUserInitiatedSignIn() {
      Log.d(TAG, "GameHelper: beginUserInitiatedSignIn: resetting attempt count.");
      mSignInCancelled = false;
      
      // Any nonzero result, that is anything other than ConnectionResult.SUCCESS, means Play
      // services can't be used right now. No sign-in is attempted.
      final int isPlayServiceResult = isGooglePlayServicesAvailable();
      
      if (isPlayServiceResult != 0)
      {
        // PopUp to ask for turn on play services
        Log.d(TAG, "Google: Google Play services not available. Show error dialog.");
        mInstalling = true;
        
        if (mActivity == null) {
          Log.d(TAG, "GameHelper: Google: No Activity. Can't show failure dialog!");
          return;
        }
        // RC_UNUSED is not RC_RESOLVE, so onActivityResult ignores whatever result this dialog
        // produces. With no dialog for this error the sign-in fails at once, as there is nothing to
        // return from.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isPlayServiceResult, mActivity, RC_UNUSED, null);
        if (errorDialog != null) {
          errorDialog.show();
        } else {
          mInstalling = false;
          notifyListener(false);
        }
        mConnectionResult = null;
        return;
      }
      
      
      mConnectOnStart = true;

      Log.d(TAG, "GameHelper: Starting USER-INITIATED sign-in flow.");
      mUserInitiatedSignIn = true;
      if (mConnectionResult != null) {
        Log.d(TAG, "GameHelper: beginUserInitiatedSignIn: continuing pending sign-in flow.");

        mConnecting = true;
        resolveConnectionResult();
      } else {
        Log.d(TAG, "GameHelper: beginUserInitiatedSignIn: starting new sign-in flow.");
        mConnecting = true;
        connect();
      }
  }

  /** Call this method from your Activity's onActivityResult callback. */
  public void onActivityResult(int requestCode, int responseCode, Intent intent) {
      Log.d(TAG, "GameHelper: onActivityResult: req=" +
          (requestCode == RC_RESOLVE ? "RC_RESOLVE" : String.valueOf(requestCode)) +
          ", resp=" + GameHelperUtils.activityResponseCodeToString(responseCode));
      // Only RC_RESOLVE results are handled. This includes ignoring the result of the Play
      // services dialog launched with RC_UNUSED.
      if (requestCode != RC_RESOLVE) {
          Log.d(TAG, "GameHelper: onActivityResult: request code not meant for us. Ignoring.");
          return;
      }

      // no longer expecting a resolution
      mExpectingResolution = false;

      if (!mConnecting) {
          Log.d(TAG, "GameHelper: onActivityResult: ignoring because we are not connecting.");
          return;
      }

      // We're coming back from an activity that was launched to resolve a
      // connection problem. For example, the sign-in UI.
      if (responseCode == Activity.RESULT_OK) {
          // Ready to try to connect again.
          Log.d(TAG, "GameHelper: onAR: Resolution was RESULT_OK, so connecting current client again.");
          connect();

      } else if (responseCode == 10001) {
          // Reconnect required.
          Log.d(TAG, "GameHelper: onAR: Resolution was RECONNECT_REQUIRED, so reconnecting.");
          connect();

      } else if (responseCode == Activity.RESULT_CANCELED) {
          // User cancelled.
          Log.d(TAG, "GameHelper: onAR: Got a cancellation result, so disconnecting.");
          mSignInCancelled = true;
          mConnectOnStart = false;
          mUserInitiatedSignIn = false;
          mSignInFailureReason = null; // cancelling is not a failure!
          mConnecting = false;
          mConnectionResult = null;  // reset it to null because no progress was made
          // markSignInAttempts() is called inside this log message, so building the string is what
          // persists the cancellation marker. Removing or trimming this log line would drop the
          // write. getSignInAttempts() is evaluated first, so the log shows the old value, then
          // the new one.
          Log.d(TAG, "GameHelper: onAR: # of cancellations " + getSignInAttempts() + " --> "
              + markSignInAttempts() + ", max " + MAX_SIGN_IN_ATTEMPTS);

          notifyListener(false);
          return;

      } else {
          // Whatever the problem we were trying to solve, it was not
          // solved. So give up and show an error message.
          Log.d(TAG, "GameHelper: onAR: responseCode="
              + GameHelperUtils.activityResponseCodeToString(responseCode)
              + ", so giving up.");
          giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), responseCode));
      }

  }

  void notifyListener(boolean success) {
      Log.d(TAG, "GameHelper: Notifying LISTENER of sign-in " + (success ? "SUCCESS" :
          mSignInFailureReason != null ? "FAILURE (error)" : "FAILURE (no error)"));

      // With no listener set, the outcome is only logged.
      if (mListener != null) {
          if (success) {
              mListener.onSignInSucceeded();
          } else {
              mListener.onSignInFailed();
          }
      }
  }

  /**
   * Returns the stored sign-in attempt marker. It is set to 1 by
   * {@link #markSignInAttempts} and persists across terminations of the app.
   * @return The stored sign-in attempt value.
   */
  int getSignInAttempts() {
      // This returns 0 when the key has never been written.
      return mAppContext.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE)
          .getInt(KEY_SIGN_IN_CANCELLATIONS, 0);
  }

  // Resets the sign-in attempt count back to zero, and persists that to
  // storage.
  void resetSignInAttempts() {
      SharedPreferences.Editor editor =
          mAppContext.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE).edit();
      editor.putInt(KEY_SIGN_IN_CANCELLATIONS, 0);
      // commit() writes synchronously. The value must survive process death, because the
      // constructor reads it on the next launch.
      editor.commit();
  }

  // Marks that a sign-in attempt was made, and persists that to storage.
  int markSignInAttempts() {
      SharedPreferences.Editor editor =
          mAppContext.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE).edit();
      // The stored value is a marker, not a count. It is always written as 1, both on cancellation
      // and on success, and the return value is always 1.
      editor.putInt(KEY_SIGN_IN_CANCELLATIONS, 1);
      editor.commit();
      return 1;
  }



  /**
   * If already authenticated, this reruns the success path: the player is fetched again,
   * succeedSignIn() runs again and the listener is notified again. Otherwise the interactive
   * sign-in flow starts. mGamesSignInClient must have been set by onStart() first.
   */
  public void connect() {
    if (isAuthenticated) {
      Log.d(TAG, "GameHelper: " + "Already connected.");
      handleAuthenticationResult(isAuthenticated);
      return;
    }

    Log.d(TAG, "GameHelper: " + "Starting connection.");
    mConnecting = true;
    
    Task<AuthenticationResult> authResult = mGamesSignInClient.signIn();
    authResult.addOnCompleteListener(task -> {   
        // The same rule as onAuthenticationContinuation applies: only a successful task that
        // reports authenticated counts.
        isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();    
      handleAuthenticationResult(isAuthenticated);
    });
  }

  /**
   * Requests server side access for this user, or returns null if not authenticated.
   *
   * @return the pending request, or null
   */
  public Task getServerAuthCode() {
      // This returns null when not signed in, so callers must check before adding listeners. The
      // first argument is the server client ID from resources. false leaves forceRefreshToken off.
      if (isAuthenticated) {
        return mGamesSignInClient.requestServerSideAccess(mActivity.getString(R.string.n2), false);
      }
      return null;
  }

  /**
   * Disconnects the game client.
   */
  public void disconnect()
  {
      // Implementation doesn't do anything yet.
      Log.w(TAG, "!!! TODO: GameHelper WARNING: disconnect() called.");
  }



  /**
   * Convenience method: make simple error dialog with one button ("Ok") and
   * a given message.
   * @param act The Activity.
   * @param message The dialog message.
   */
  static Dialog makeSimpleDialog(Activity act, String message) {
      return (new AlertDialog.Builder(act)).setMessage(message)
          .setNeutralButton(android.R.string.ok, null).create();
  }

  /**
   * Convenience method: make simple error dialog with one button ("Ok"),
   * a title and a given message.
   * @param act The Activity.
   * @param title The dialog title.
   * @param message The dialog message.
   */
  static Dialog makeSimpleDialog(Activity act, String title, String message) {
      return new AlertDialog.Builder(act)
          .setMessage(message)
          .setTitle(title)
          .setNeutralButton(android.R.string.ok, null)
          .create();
  }

  /**
   * Convenience method: make simple error dialog with one button ("Ok") and
   * a given message, using the current Activity. Returns null if there is
   * no current Activity.
   * @param message The dialog message.
   */
  public Dialog makeSimpleDialog(String message) {
      if (mActivity == null) {
          Log.e(TAG, "*** GameHelper ERROR: *** makeSimpleDialog failed: no current Activity!");
          return null;
      }
      return makeSimpleDialog(mActivity, message);
  }

  /**
   * Convenience method: make simple error dialog with one button ("Ok"),
   * a title and a given message, using the current Activity. Returns null
   * if there is no current Activity.
   * @param title The dialog title.
   * @param message The dialog message.
   */
  public Dialog makeSimpleDialog(String title, String message) {
      if (mActivity == null) {
          Log.e(TAG, "*** GameHelper ERROR: *** makeSimpleDialog failed: no current Activity!");
          return null;
      }
      return makeSimpleDialog(mActivity, title, message);
  }


  /**
   * Show the dialog corresponding to the error that has ocurred.
   * @param activity The Activity that requested the error dialog.
   * @param actResp The Activity response code of the failure.
   * @param errorCode The Google Play services error code of the failure.
   */
  public static void showFailureDialog(Activity activity, int actResp, int errorCode) {

      Dialog d;
      if (activity == null) {
          Log.e(TAG, "*** GameHelper ERROR: *** No Activity. Can't show failure dialog!");
          return;
      }

      // Recognised activity response codes get a plain text message, looked up by index in
      // GameHelperUtils. Any other value uses the Play services dialog.
      switch (actResp) {
          case 10002:
              d = makeSimpleDialog(activity, GameHelperUtils.getString(activity, 1));
              break;

          case 10003:
              d = makeSimpleDialog(activity, GameHelperUtils.getString(activity, 3));
              break;

          case 10004:
              d = makeSimpleDialog(activity, GameHelperUtils.getString(activity, 2));
              break;

          default:
              // No meaningful Activity response code, so generate default Google
              // Play services dialog
              d = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 1006, null);
              // getErrorDialog returns null for codes it has no dialog for. The fallback keeps d
              // non-null for show().
              if (d == null) {
                  // get fallback dialog
                  Log.e(TAG, "*** GameHelper ERROR: No standard error dialog available. " +
                      "Making fallback dialog.");
                  d = makeSimpleDialog(activity,
                      GameHelperUtils.getString(activity, 0) + " " +
                          GameHelperUtils.errorCodeToString(errorCode));
              }
      }

      d.show();
  }

  /**
   * Show the error corresponding to the sign-in failure that happened,
   * if error dialogs are enabled.
   */
  public void showFailureDialog() {
      // With no recorded failure, nothing is shown or logged.
      if (mSignInFailureReason != null) {
          int errorCode = mSignInFailureReason.getServiceErrorCode();
          int requestCode = mSignInFailureReason.getActivityResultCode();
          if (mShowErrorDialogs) {
              showFailureDialog(mActivity, requestCode, errorCode);
          } else {
              Log.d(TAG, "GameHelper: Not showing error dialog because mShowErrorDialogs==false. " +
                  "Error was: " + mSignInFailureReason);
          }
      }
  }

  /**
   * Returns an "enum" representing the sign-in failure that occurred.
   */
  public static class SignInFailureReason {
      /** Constant used to indicate that the activity result was not available. */
      public static final int NO_ACTIVITY_RESULT_CODE = -100;

      int mServiceErrorCode = 0;
      int mActivityResultCode = NO_ACTIVITY_RESULT_CODE;

      public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
          mServiceErrorCode = serviceErrorCode;
          mActivityResultCode = activityResultCode;
      }

      public SignInFailureReason(int serviceErrorCode) {
          this(serviceErrorCode, NO_ACTIVITY_RESULT_CODE);
      }

      /**
       * Returns the error code from Google Play services. This is in the superclass
       * {@link com.google.android.gms.common.ConnectionResult}.
       * @return The Google Play services error code for the error that occurred.
       */
      public int getServiceErrorCode() {
          return mServiceErrorCode;
      }

      /**
       * Returns the Activity response code, which gives details on why the
       * sign-in attempt failed. For example, if the response code is RESULT_CANCELED,
       * then we know the user pressed the "Back" button.
       * @return The Activity response code. Defined by {@link android.app.Activity}.
       *     {@link #NO_ACTIVITY_RESULT_CODE} if not applicable.
       */
      public int getActivityResultCode() {
          return mActivityResultCode;
      }

      @Override
      public String toString() {
          // The closing parenthesis is placed here so both forms are well formed. For example,
          // "SignInFailureReason(serviceErrorCode:X)" or
          // "SignInFailureReason(serviceErrorCode:X,activityResultCode:Y)".
          String hresponse = mActivityResultCode == NO_ACTIVITY_RESULT_CODE ? ")" :
              ",activityResultCode:" + GameHelperUtils.activityResponseCodeToString(
                  mActivityResultCode) + ")";
          return "SignInFailureReason(serviceErrorCode:" +
              GameHelperUtils.errorCodeToString(mServiceErrorCode) + hresponse;
      }
  }
  
  void resolveConnectionResult() {
    // Try to resolve the problem
    if (mExpectingResolution) {
      Log.d(TAG, "GameHelper: We're already expecting the result of a previous resolution.");
      return;
    }

    Log.d(TAG, "GameHelper: " + "resolveConnectionResult: trying to resolve result: "
      + mConnectionResult);
    if (mConnectionResult.hasResolution()) {
      // This problem can be fixed. So let's try to fix it.
      Log.d(TAG, "GameHelper: Result has resolution. Starting it.");
      try {
        // launch appropriate UI flow (which might, for example, be the sign-in flow)
        mExpectingResolution = true;
        mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);

      } catch (IntentSender.SendIntentException e) {
        // Try connecting again
        Log.d(TAG, "GameHelper: SendIntentException, so connecting again.");
        connect();
      }
    } else {
      // It's not a problem what we can solve, so give up and show an error.
      Log.d(TAG, "GameHelper: resolveConnectionResult: result has no resolution. Giving up.");
      giveUp(new SignInFailureReason(mConnectionResult.getErrorCode()));
    }
  }


  /**
   * The reason must be stored before showFailureDialog(), which reads mSignInFailureReason.
   * mConnecting is cleared before the listener runs, so the listener sees an idle helper.
   */
  void giveUp(SignInFailureReason reason) {
    mConnectOnStart = false;
    disconnect();

    mSignInFailureReason = reason;
    if (reason.mActivityResultCode == 10004) {
      GameHelperUtils.printMisconfiguredDebugInfo(mAppContext);
    }
    // A service error code of 30 suppresses the dialog. The failure is still recorded and the
    // listener is still told.
    if (reason.getServiceErrorCode() != 30) {
      showFailureDialog();
    }
    mConnecting = false;
    notifyListener(false);
  }

  // Play Games keeps the player signed in to the service; the game stops counting them as signed in.
  public void signOut() {
    isSignIned = false;
    isAuthenticated = false;
  }

  /**
   * Writing the marker makes the next GameHelper construction start with mConnectOnStart true.
   */
  void succeedSignIn() {
    Log.d(TAG, "GameHelper: " + "succeedSignIn");
    
    mSignInFailureReason = null;
    mConnectOnStart = true;
    mUserInitiatedSignIn = false;
    isSignIned = true;
    mConnecting = false;
    markSignInAttempts();
    notifyListener(true);
  }
  
  public String getUserName() {
      return mUserName;
  }
  
  public String getPlayerId() {
      return mPlayerId;
  }
  
  public String getAvatarUrl() {
      return mAvatarUrl;
  }
  
  public boolean IsSignInCancelled()
  {
    return mSignInCancelled;
  }

  public boolean isSignedIn() {
    return isSignIned;
  }
  
  public boolean  HasClient(int client)
  {
    // This is a bit test against the requested flags. With mRequestedClients 0x01,
    // HasClient(CLIENT_GAMES) is true and HasClient(0x02) is false.
    return (mRequestedClients & client) != CLIENT_NONE;
  }
  
  public void addClient(int client)
  {
    mRequestedClients |= client;
  }
  
  public void removeClient(int client)
  {
    if (HasClient(client))
      mRequestedClients &= ~client;
  }
  
  public void setConnectOnStart(boolean connectOnStart)
  {
    Log.d(TAG, "GameHelper: Forcing mConnectOnStart=" + connectOnStart);
    mConnectOnStart = connectOnStart;
  }
  
  /**
   * Two independent requests are started here, and their callbacks may finish in either order.
   * Only the getCurrentPlayer callback calls succeedSignIn(), so mPlayerId can still be null when
   * onSignInSucceeded fires. Either request failing also calls onSignInFailed, so a listener can
   * receive both outcomes for one sign-in.
   */
  public void getCurrentPlayer() {
      Log.d(TAG, "getCurrentPlayer");
      PlayGames
          .getPlayersClient(mActivity)
          .getCurrentPlayerId()
          .addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
              String playerId = task.getResult();
              if (playerId == null) {
                Log.d(TAG, "Current player id is null");
                notifyListener(false);
              } else {
                Log.d(TAG, String.format("Player id : %s", playerId));
                mPlayerId = playerId;
              }
            } else {
              Log.d(TAG, "Failed to get current player id");
              notifyListener(false);
            }
          });

      PlayGames
          .getPlayersClient(mActivity)
          .getCurrentPlayer()
          .addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
              Player player = task.getResult();
              if (player == null) {
                Log.d(TAG, "Current player is null");
                notifyListener(false);
              } else {
                Log.d(TAG, String.format("Player : %s", player));
                Log.d(TAG, String.format("Player Legacy id: %s", player.getPlayerId()));
                Log.d(TAG, String.format("Player name : %s", player.getDisplayName()));

                Log.d(TAG, String.format("Player avatar : %s", player.getIconImageUrl()));

                mUserName = player.getDisplayName();
                mAvatarUrl = player.getIconImageUrl();
                succeedSignIn();
              }
            } else {
              Log.d(TAG, "Failed to get current player");
              notifyListener(false);
            }
          });
  }

  public int isGooglePlayServicesAvailable() {

    int _isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mAppContext);
    Log.d(TAG, "Google: isGooglePlayServicesAvailable returned " + _isAvailable);
    return _isAvailable;

  }

  public void loadPlayerNames(String[] playerIDs) {
    Map<String, String> namesCollector = new HashMap<>();
    // nothing to load: report an empty result
    if (playerIDs.length == 0) {
      loadPlayerNamesResult(namesCollector);
      return;
    }
    loadPlayerNamesRecursive(playerIDs, 0, namesCollector);
  }

  // Loads the names one after another and reports them all after the last one.
  private void loadPlayerNamesRecursive(String[] playerIDs, int index, Map<String, String> namesCollector) {
    PlayersClient pClient = PlayGames.getPlayersClient(mActivity);
    final String id = playerIDs[index];
    pClient.loadPlayer(id).addOnCompleteListener(task -> {
      if (task.isSuccessful()) {

        AnnotatedData<Player> playerAnnotatedData = task.getResult();
        if (playerAnnotatedData == null || playerAnnotatedData.get() == null) {
          Log.d(TAG, "Requested player is null");
          namesCollector.put(id, "");
        } else {
          namesCollector.put(id, playerAnnotatedData.get().getDisplayName());
        }

      } else {
        Log.d(TAG, "Failed to load requested player name");
        namesCollector.put(id, "");
      }

      if (index == playerIDs.length - 1) {
        loadPlayerNamesResult(namesCollector);
      } else {
        loadPlayerNamesRecursive(playerIDs, index + 1, namesCollector);
      }
    });
  }

  private void loadPlayerNamesResult(Map<String, String> namesCollector) {
    // Each entry becomes an object with "id" and "name". For example, ids "a" and "b" give
    // [{"id":"a","name":"..."},{"id":"b","name":"..."}], in HashMap order rather than input order.
    // If any put fails, native code gets only the failure message.
    JSONArray array = new JSONArray();
    for (Map.Entry<String, String> entry : namesCollector.entrySet()) {
      JSONObject object = new JSONObject();
      try {
        object.put("id", entry.getKey());
        object.put("name", entry.getValue());
        array.put(object);
      } catch (Exception e) {
        String msg = "Failed while constructing json string: " + e;
        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(msg);
        return;
      }
    }
    GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(array.toString(), false, null);
  }

}
