/*
 * Holds the notification settings that callers fill in through setters, and picks the subclass
 * that turns them into a Notification. getBuilder returns ChannelPushBuilder on API 26 (O) and
 * above and LegacyPushBuilder below it. Callers set the fields first and then call build(), which
 * reads them at that moment. The fields are package-private, so both subclasses read them
 * directly.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils.PushBuilders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public abstract class PushBuilder {

   public static PushBuilder getBuilder(Context context) {
      // The choice depends only on the running SDK level, for example ChannelPushBuilder on API 26
      // and LegacyPushBuilder on API 25.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new ChannelPushBuilder(context) : new LegacyPushBuilder(context);
   }

   String title;
   String text;
   PendingIntent contentIntent;
   PendingIntent deleteIntent;
   Context context;
   int priority;
   long when;
   boolean autoCancel;
   /**
    * lines are shown as inbox rows only when there are two or more of them.
    */
   String[] lines;
   /**
    * number is applied only when it is above 1. In ChannelPushBuilder it then replaces badgeCount.
    */
   int number;
   boolean hasProgress;
   int progressMax;
   int progress;
   boolean progressIndeterminate;
   /**
    * channelId and badgeCount are read only by ChannelPushBuilder.
    */
   String channelId;
   boolean silent;

   int badgeCount;

   public PushBuilder(Context context) {
     this.context = context;

     this.text = null;
     this.title = null;
     this.contentIntent = null;
     this.deleteIntent = null;
     this.priority = 0;
     this.when = 0;
     // autoCancel defaults to true, so the notification is dismissed on tap unless
     // setAutoCancel(false) is called.
     this.autoCancel = true;
     this.number = 0;
     lines = null;
     progressMax = 0;
     progress = 0;
     progressIndeterminate = false;
     hasProgress = false;
     silent = false;
     channelId = null;
     badgeCount = 0;
   }

   public void setAutoCancel(boolean autoCancel) {
    this.autoCancel = autoCancel;
   }

   public abstract Notification build();

   public void setChannelId(String channelId) {
      this.channelId = channelId;
   }

   public void setContentIntent(PendingIntent contentIntent) {
      this.contentIntent = contentIntent;
   }

   public void setDeleteIntent(PendingIntent deleteIntent) {
       this.deleteIntent = deleteIntent;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setBadgeCount(int badgeCount) {
      this.badgeCount = badgeCount;
   }

   /**
    * hasProgress stays true once this is called, because no setter clears it.
    */
   public void setProgress(int progressMax, int progress, boolean progressIndeterminate) {
     this.progressMax = progressMax;
     this.progress = progress;
     this.progressIndeterminate = progressIndeterminate;
     hasProgress = true;
   }

   public void setSilent(boolean silent) {
     this.silent = silent;
   }

   public void setNumber(int number) {
      this.number = number;
   }

   public void setLines(String[] lines) {
      this.lines = lines;
   }

   public void setWhen(long when) {
      this.when = when;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
