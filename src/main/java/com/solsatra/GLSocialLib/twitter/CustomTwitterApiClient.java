/*
 * Wraps the Twitter kit's API client so that three lookups go through the custom service interface
 * bound to the given session. Each method resolves that service through getService and forwards
 * its arguments and the caller's callback unchanged, so a reply reaches the caller only through
 * that callback.
 */
package com.solsatra.GLSocialLib.twitter;

import com.google.gson.y;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.a.s;

public class CustomTwitterApiClient extends TwitterApiClient
{
    public CustomTwitterApiClient(TwitterSession session)
    {
        super(session);
    }

    public void getFriendsIds(long userId, long cursor, final Callback<y> callback)
    {
        // The cursor is forwarded as given, so the caller picks the starting point of each
        // friend-id lookup.
        getService(CustomService.class).GetFriendsIds(userId, cursor, callback);
    }

    public void getUser(long userId, final Callback<s> callback)
    {
        getService(CustomService.class).GetUser(userId, false, callback);
    }
    public void getFriendsData(String screenName, final Callback<com.google.gson.s> callback)
    {
        getService(CustomService.class).GetFriendsData(screenName, false, callback);
    }
}
