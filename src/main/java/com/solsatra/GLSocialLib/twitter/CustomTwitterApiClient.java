package com.solsatra.GLSocialLib.twitter;

import com.google.gson.y;
import com.twitter.sdk.android.core.a.s;
import com.twitter.sdk.android.core.ad;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.w;

/**
 * Exposes three extra requests on top of the base client, each routed through CustomService;
 * results and failures arrive only through the given callback.
 */
public class CustomTwitterApiClient extends w
{
    public CustomTwitterApiClient(ad session)
    {
        super(session);
    }

    public void getFriendsIds(long userId, long cursor, final f<y> callback)
    {
        a(CustomService.class).GetFriendsIds(userId, cursor, callback);
    }

    public void getUser(long userId, final f<s> callback)
    {
        a(CustomService.class).GetUser(userId, false, callback);
    }
    public void getFriendsData(String screenName, final f<com.google.gson.s> callback)
    {
        a(CustomService.class).GetFriendsData(screenName, false, callback);
    }
}
