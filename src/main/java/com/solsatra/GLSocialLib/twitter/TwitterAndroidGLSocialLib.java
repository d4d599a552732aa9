/*
 * Exposes Twitter login, logout, tweet composition and account queries as static calls for native
 * code. Init reads the application key and secret from manifest meta-data and starts Fabric with
 * the Twitter and tweet-composer kits. Every account query first fetches the active session
 * through getActiveSession and reports the same failure string when there is none. The avatar and
 * friends queries then build a custom API client around that session and hand it a new callback
 * object, while the id and name queries answer directly from the session.
 */
package com.solsatra.GLSocialLib.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.net.URL;

/**
 * Static bridge between native code and the Twitter kit. Results never come back as return values:
 * they reach native code through the Native* callbacks, either here or from the callback objects
 * handed to the API client. Init, LogIn and PostTweet read the instance field that the constructor
 * sets, so it must be constructed before they run.
 */
public class TwitterAndroidGLSocialLib
{
    /**
     * Overwritten by every constructor call, so the static methods act on the most recently
     * constructed object.
     */
    private static TwitterAndroidGLSocialLib instance = null;
    /**
     * Replaced on each LogIn, and kept on the instance after LogIn returns.
     */
    private TwitterAuthClient authClient;
    private Activity activity;
    /**
     * The application context drives meta-data lookup, Fabric setup and the tweet builder, while
     * starting activities goes through the activity field.
     */
    private Context context;

    /**
     * Only read by GetLoginRequestCode; LogIn does not pass it to authorize. 0x8C is 140 in
     * decimal.
     */
    private static final int REQUEST_CODE_TWITTER_LOGIN = 0x8C;
    /**
     * The composer activity started by PostTweet returns its result to the stored activity's
     * onActivityResult under this code.
     */
    private static final int REQUEST_CODE_TWITTER_POST = 2906216;

    public TwitterAndroidGLSocialLib(Activity activity)
    {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        instance = this;
    }

    public Activity getActivity()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActivity");

        return activity;
    }

    public void setAuthClient(TwitterAuthClient authClient)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - SetAuthClient");

        this.authClient = authClient;
    }

    public Context getContext()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetContext");

        return context;
    }

    public static void GetAvatar()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetAvatar");

        TwitterSession activeSession = getActiveSession();

        // Every session-based query stops with this same message, so native code cannot tell from
        // the text alone which call failed.
        if(activeSession == null)
        {
            NativeOnTwitterFailWithError("Invalid activeSession");

            return;
        }

        // A fresh client is built on every call, bound to the session read just above.
        CustomTwitterApiClient customTwitterApiClient = new CustomTwitterApiClient(activeSession);
        // The lookup targets the logged-in account.
        customTwitterApiClient.getUser(activeSession.getUserId(), new b());
    }

    /**
     * The ids string goes to the custom service as its screen-name argument, unchanged, and the
     * reply goes to the callback object passed with it.
     */
    public static void GetFriendsData(String ids)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetFriendsData");

        TwitterSession activeSession = getActiveSession();

        if(activeSession == null)
        {
            NativeOnTwitterFailWithError("Invalid activeSession");

            return;
        }

        CustomTwitterApiClient customTwitterApiClient = new CustomTwitterApiClient(activeSession);
        customTwitterApiClient.getFriendsData(ids, new d());
    }

    /**
     * Looks up friend ids for the logged-in user, starting from the given cursor, with the reply
     * going to the callback object passed along.
     */
    public static void GetFriendsId(long cursor)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetFriendsId");

        TwitterSession activeSession = getActiveSession();

        if(activeSession == null)
        {
            NativeOnTwitterFailWithError("Invalid activeSession");

            return;
        }

        CustomTwitterApiClient customTwitterApiClient = new CustomTwitterApiClient(activeSession);
        customTwitterApiClient.getFriendsIds(activeSession.getUserId(), cursor, new c());
    }

    /**
     * Returns null when the package has no meta-data bundle, when the key is missing or not a
     * string, or when the package lookup throws. The exception is swallowed, so Init sees only
     * null in every failure case.
     */
    private static String GetMetadataValue(Context context, String key)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetMetadataValue");

        try
        {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            return applicationInfo.metaData == null ? null : applicationInfo.metaData.getString(key);
        }
        catch(PackageManager.NameNotFoundException exception)
        {
        }

        return null;
    }

    /**
     * Answers directly from the session. The numeric user id goes to native code as a decimal
     * string, so 12345 arrives as "12345".
     */
    public static void GetId()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetId");

        TwitterSession activeSession = getActiveSession();

        if(activeSession == null)
        {
            NativeOnTwitterFailWithError("Invalid activeSession");

            return;
        }

        NativeOnTwitterDataLoad(Long.toString(activeSession.getUserId()));
    }

    public static int GetLoginRequestCode()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetLoginRequestCode");

        return REQUEST_CODE_TWITTER_LOGIN;
    }

    /**
     * Works like GetId, but delivers the session's user name string.
     */
    public static void GetName()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetName");

        TwitterSession activeSession = getActiveSession();

        if(activeSession == null)
        {
            NativeOnTwitterFailWithError("Invalid activeSession");

            return;
        }

        NativeOnTwitterDataLoad(activeSession.getUserName());
    }

    public static void Init()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - Init");

        String twitterApplicationKey = TwitterAndroidGLSocialLib.GetMetadataValue(instance.getContext(), "com.solsatra.GLSocialLib.twitter.ApplicationKey");
        String twitterApplicationSecret = TwitterAndroidGLSocialLib.GetMetadataValue(instance.getContext(),"com.solsatra.GLSocialLib.twitter.ApplicationSecret");

        // If either value is missing, setup stops after the log line, and Init sends no native
        // callback on this path.
        if(twitterApplicationKey == null || twitterApplicationSecret == null)
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("TwitterAndroidGLSocialLib: You didn't set the Twitter application key or application secret! Please check the AndroidManifest and GLSocialLib_strings!");

            return;
        }

        TwitterAuthConfig twitterAuthConfig = new TwitterAuthConfig(twitterApplicationKey, twitterApplicationSecret);
        Twitter twitter = new Twitter(twitterAuthConfig);

        // TweetComposer is registered together with the Twitter kit, and PostTweet builds its
        // intent with TweetComposer.Builder.
        Fabric.with(instance.getContext(), twitter, new TweetComposer());
    }

    /**
     * True only when a session manager exists and it holds an active session. Unlike the query
     * methods, this sends nothing to native code.
     */
    public static boolean IsLoggedIn()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - IsLoggedIn");

        TwitterSession activeSession = getActiveSession();

        return activeSession != null;
    }

    /**
     * Each call replaces any earlier auth client. authorize opens the login flow on the stored
     * activity and takes a new callback object for the outcome.
     */
    public static void LogIn()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - LogIn");

        TwitterAuthClient authClient = new TwitterAuthClient();
        instance.setAuthClient(authClient);

        authClient.authorize(instance.getActivity(), new a());
    }

    /**
     * Completion is signalled right after Twitter.logOut returns, and nothing checks the outcome
     * of the logout.
     */
    public static void LogOut()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - LogOut");

        Twitter.logOut();

        NativeOnTwitterDidComplete();
    }

    /**
     * Implemented in native code. All three take plain strings or nothing, such as the user id or
     * user name from the query methods.
     */
    static native void NativeOnTwitterDataLoad(String data);
    static native void NativeOnTwitterDidComplete();
    static native void NativeOnTwitterFailWithError(String error);

    /**
     * Each argument is added only when non-empty, so pass "" to skip one. A null argument throws
     * NullPointerException at isEmpty, and the catch below turns that into a failure report.
     */
    public static void PostTweet(String tweetText, String imageURL, String localImageURL)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - PostTweet");

        TweetComposer.Builder tweetComposerBuilder = new TweetComposer.Builder(instance.getContext());
        try
        {
            if(!tweetText.isEmpty())
            {
                tweetComposerBuilder.text(tweetText);
            }

            if(!imageURL.isEmpty())
            {
                // A malformed address throws MalformedURLException here, which ends the call with
                // a failure report before any activity starts.
                URL imageUrl = new URL(imageURL);
                tweetComposerBuilder.url(imageUrl);
            }

            if(!localImageURL.isEmpty())
            {
                // The path is wrapped as a file Uri, and nothing here checks that the file exists.
                File imageFile = new File(localImageURL);
                Uri localImageUri = Uri.fromFile(imageFile);
                tweetComposerBuilder.image(localImageUri);
            }

            Intent tweetIntent = tweetComposerBuilder.createIntent();
            // The catch reports only errors raised while building or launching the intent; the
            // composer's own outcome returns as an activity result.
            instance.getActivity().startActivityForResult(tweetIntent, REQUEST_CODE_TWITTER_POST);
        }
        catch(Exception exception)
        {
            NativeOnTwitterFailWithError(exception.getMessage());
        }
    }

    /**
     * Returns null both when the kit has no session manager, which is logged, and when no one is
     * logged in. Callers treat the two cases the same way.
     */
    private static TwitterSession getActiveSession()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActiveSession");

        TwitterSession activeSession = null;

        SessionManager<TwitterSession> sessionManager = Twitter.getSessionManager();

        if(sessionManager == null)
        {
            ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActiveSession: Invalid SessionManager");
        }
        else
        {
            activeSession = sessionManager.getActiveSession();
        }

        return activeSession;
    }
}
