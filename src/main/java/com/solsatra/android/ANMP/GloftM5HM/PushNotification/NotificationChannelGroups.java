/*
 * Static helper that calls the platform NotificationChannelGroup constructor and returns a new
 * group for the given id and display name.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.app.NotificationChannelGroup;

public abstract class NotificationChannelGroups{
    public static NotificationChannelGroup createNotificationChannelGroup(String groupId,CharSequence groupName){
        return new NotificationChannelGroup(groupId,groupName);
    }

}
