/*
 * Builds a notification without a channel or badge count. It sets the basic content and chooses
 * big-text or inbox style. Sound, vibration and lights depend on the do-not-disturb check, a
 * configured custom raw sound and the silent flag. The builder's own collapsed and expanded
 * layouts are then taken, given a banner image and white framework text (including the inbox
 * rows), and attached as custom views before the final build.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils.PushBuilders;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.RemoteViews;

import com.solsatra.android.ANMP.GloftM5HM.PushNotification.DontDisturbPolicy;
import com.solsatra.android.ANMP.GloftM5HM.PushNotification.RemoteImageManager;
import com.solsatra.android.ANMP.GloftM5HM.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.R;

public class LegacyPushBuilder extends PushBuilder {
   public LegacyPushBuilder(Context context) {
      super(context);
   }

   @Override
   public Notification build() {
      Notification.Builder builder = new Notification.Builder(context);

      // BigTextStyle is the default, so the expanded view shows all of text. The inbox block below
      // replaces it when there are several lines.
      builder.setContentTitle(title)
         .setContentText(text)
            .setSmallIcon(R.drawable.push_small_icon)
            .setWhen(when)
            .setContentIntent(contentIntent)
            .setTicker(title)
            .setAutoCancel(autoCancel)
            .setStyle(new Notification.BigTextStyle().bigText(text));

      // The style is replaced only for two or more lines. Lines are added in reverse, so {"a","b"}
      // shows b above a.
      if (lines != null && lines.length > 1) {
         Notification.InboxStyle style = new Notification.InboxStyle();
         style.setBigContentTitle(title);
         for(int i = lines.length - 1; i >= 0; --i) style.addLine(lines[i]);
         builder.setStyle(style);
      }

      // When isDontDisturbeTime returns true, no sound or defaults are set at all, whatever silent
      // or the custom sound settings say.
      if (!DontDisturbPolicy.isDontDisturbeTime(context)) {
         // The custom sound branch takes precedence and does not check silent. When a custom sound
         // is configured, silent has no effect.
         if (SimplifiedAndroidUtils.useCustomSound && SimplifiedAndroidUtils.customSoundName != null) {
            try {
               // getIdentifier returns 0 when no raw resource has that name, and the code then
               // falls back to full defaults.
               int id = context.getResources().getIdentifier(SimplifiedAndroidUtils.customSoundName, "raw", context.getPackageName());
               if (id > 0) {
                  builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + SimplifiedAndroidUtils.customSoundName));
                  builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
               }
               else builder.setDefaults(Notification.DEFAULT_ALL);
            } catch (Exception e) {
                 // Any failure while resolving the sound still gives sound, vibration and lights
                 // through DEFAULT_ALL.
                 builder.setDefaults(Notification.DEFAULT_ALL);
            }
         } else if (!silent) {
                     builder.setDefaults(Notification.DEFAULT_ALL);
                  }
      }

      builder.setLargeIcon(BitmapFactory.decodeResource( context.getResources(), PushTheme.getIcon()));
      // A number of 0 or 1 sets no number. badgeCount is not used by this builder.
      if (number > 1) builder.setNumber(number);

      if (deleteIntent != null)
        builder.setDeleteIntent(deleteIntent);

      if (hasProgress)
           builder.setProgress(progressMax, progress, progressIndeterminate);


      RemoteViews smallHolder = new RemoteViews(context.getPackageName(), R.layout.push_content);
      RemoteViews bigHolder = new RemoteViews(context.getPackageName(), R.layout.push_big_content);

      Notification notification = builder.build();

      Bitmap bannerPushTop = RemoteImageManager.GetAsset();
      if(bannerPushTop==null)
         bannerPushTop = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_banner_default);

      // The color is set before the content views are created so that they are produced with it.
      builder.setColor(Color.argb(0xFF, 255, 255, 255));
      // Both layouts come from this builder, so big follows InboxStyle when lines were set and
      // BigTextStyle otherwise. For that reason, the inbox row ids are recolored as well as the
      // text ids.
      RemoteViews cont = builder.createContentView();
      RemoteViews big = builder.createBigContentView();

      // Add the banner image to both layouts and draw the system text views in white
      RemoteViews banner =  new RemoteViews(context.getPackageName(), R.layout.push_banner);
      banner.setImageViewBitmap(R.id.push_banner_image, bannerPushTop);
      // The template is inflated locally only to read its root view id, and the banner is appended
      // under it.
      cont.addView(LayoutInflater.from(context).inflate(cont.getLayoutId(),null).getId(), banner);
      // The "android:" prefix resolves framework ids. Each setInt calls setTextColor with opaque
      // white on that view when the notification is shown.
      cont.setInt(context.getResources().getIdentifier("android:id/text", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/title", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/time", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/text_line_1", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);

      // The ids inbox_text0 to inbox_text6 and inbox_more are recolored, which covers seven inbox
      // rows and the overflow line.
      cont.setInt(context.getResources().getIdentifier("android:id/inbox_text0", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/inbox_text1", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/inbox_text2", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/inbox_text3", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/inbox_text4", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/inbox_text5", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/inbox_text6", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      cont.setInt(context.getResources().getIdentifier("android:id/inbox_more", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      // The same banner RemoteViews is added to the expanded layout.
      big.addView(LayoutInflater.from(context).inflate(big.getLayoutId(),null).getId(), banner);
      big.setInt(context.getResources().getIdentifier("android:id/big_text", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/title", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/time", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/text_line_1", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);

      big.setInt(context.getResources().getIdentifier("android:id/inbox_text0", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/inbox_text1", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/inbox_text2", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/inbox_text3", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/inbox_text4", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/inbox_text5", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      big.setInt(context.getResources().getIdentifier("android:id/inbox_text6", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);

      big.setInt(context.getResources().getIdentifier("android:id/inbox_more", "id", context.getPackageName()), "setTextColor", 0xFFFFFFFF);
      // The custom views must be attached before the final build so that they end up in the
      // returned Notification.
      builder.setCustomContentView(cont);
      builder.setCustomBigContentView(big);

      // This build produces the returned Notification, which includes the custom views and the
      // color set after the earlier build.
      notification = builder.build();

      return notification;
   }

}
