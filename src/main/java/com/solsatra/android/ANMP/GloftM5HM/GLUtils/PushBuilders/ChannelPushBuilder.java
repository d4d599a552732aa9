/*
 * Builds a notification from the settings collected by PushBuilder, using a notification channel.
 * One builder gets the title, text, icons, channel, badge, progress and optional inbox lines. Its
 * collapsed layout and the expanded layout of a second, big-text builder each get a banner image
 * added and their framework text views drawn white. Both layouts are attached to the first builder
 * as custom views before it is built.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils.PushBuilders;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.RemoteViews;

import com.solsatra.android.ANMP.GloftM5HM.PushNotification.RemoteImageManager;
import com.solsatra.android.ANMP.GloftM5HM.R;

public class ChannelPushBuilder extends PushBuilder {
   public ChannelPushBuilder(Context context) {
      super(context);
   }

  @Override
  public Notification build() {
      ChannelRegistry.init();

      Notification.Builder builder = NotificationBuilders.create(this.context, this.channelId);

      // badgeCount is used as the number at first. The later setNumber call replaces it only when
      // number is above 1.
      builder.setContentTitle(this.title).setContentText(this.text).setSmallIcon(R.drawable.push_small_icon).setWhen(this.when).setContentIntent(this.contentIntent)
         .setTicker(this.title).setAutoCancel(autoCancel).setChannelId(this.channelId).setNumber(this.badgeCount);

      // Inbox style is used only for two or more lines. With null, empty or one line, the plain
      // text layout stays. Lines are added last to first, so {"a","b","c"} shows c, b, a.
      if (this.lines != null && this.lines.length > 1) {
         Notification.InboxStyle style = new Notification.InboxStyle();
         style.setBigContentTitle(this.title);
         for(int i = this.lines.length - 1; i >= 0; --i) {
            style.addLine(this.lines[i]);
         }

         builder.setStyle(style);
      }


      // silent only decides whether the default sound, vibration and lights are requested. Nothing
      // here removes them once they are set.
      if (!silent) {
          builder.setDefaults(Notification.DEFAULT_ALL);
      }

      builder.setLargeIcon(BitmapFactory.decodeResource( context.getResources(), PushTheme.getIcon()));
      // A number of 0 or 1 leaves badgeCount as the shown number. For example, number 5 with
      // badgeCount 2 shows 5.
      if(number>1) builder.setNumber(this.number);

      if(deleteIntent!=null)
          builder.setDeleteIntent(this.deleteIntent);

      // Progress is applied only after setProgress has been called on this builder.
      if (hasProgress)    builder.setProgress(progressMax,progress,progressIndeterminate);

      builder.setColor(0xFFFFFFFF);

    // A null result from RemoteImageManager falls back to the bundled default banner.
    Bitmap bannerPushTop = RemoteImageManager.GetAsset();
    if(bannerPushTop==null)
      bannerPushTop = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_banner_default);

    // The collapsed layout is taken from the configured builder, so it already holds the title,
    // text, small icon and color.
    RemoteViews cont = builder.createContentView();

    // A second builder with a big text style supplies the expanded layout
    Notification.Builder builderSpecial;
    // builderSpecial copies the main fields but always uses BigTextStyle of text. The expanded
    // layout therefore shows the full text even when inbox lines were set. It is only used for
    // createBigContentView and is never built.
    builderSpecial = new Notification.Builder(this.context);
    builderSpecial.setContentTitle(this.title).setContentText(this.text).setSmallIcon(R.drawable.push_small_icon).setWhen(this.when).setContentIntent(this.contentIntent)
         .setTicker(this.title).setAutoCancel(autoCancel).setChannelId(this.channelId).setNumber(this.badgeCount)
         .setColor(0xFFFFFFFF).setStyle(new Notification.BigTextStyle().bigText(this.text));
    RemoteViews big = builderSpecial.createBigContentView();
    RemoteViews banner = new RemoteViews(context.getPackageName(), R.layout.push_banner);
    banner.setImageViewBitmap(R.id.push_banner_image, bannerPushTop);

    // The template is inflated here only to read its root view id, and the banner is appended
    // under that id.
    cont.addView(LayoutInflater.from(context).inflate(cont.getLayoutId(),null).getId(), banner);
    // The "android:" prefix makes getIdentifier resolve the framework's id rather than one in the
    // app package. setTextColor is called on that view when the notification is rendered.
    cont.setInt(context.getResources().getIdentifier("android:id/text", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
    cont.setInt(context.getResources().getIdentifier("android:id/title", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
    cont.setInt(context.getResources().getIdentifier("android:id/time", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
    cont.setInt(context.getResources().getIdentifier("android:id/text_line_1", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);

    big.addView(LayoutInflater.from(context).inflate(big.getLayoutId(),null).getId(), banner);
    big.setInt(context.getResources().getIdentifier("android:id/big_text", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
    big.setInt(context.getResources().getIdentifier("android:id/title", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
    big.setInt(context.getResources().getIdentifier("android:id/time", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
    big.setInt(context.getResources().getIdentifier("android:id/text_line_1", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);

    // The custom views must be set before build() so that the returned Notification carries them.
    builder.setCustomContentView(cont);
    builder.setCustomBigContentView(big);

      return builder.build();
   }

}
