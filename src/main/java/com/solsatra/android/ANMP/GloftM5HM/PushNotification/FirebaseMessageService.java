/*
 * Turns incoming Firebase data messages into local notifications and a broadcast within the app's
 * own package. onMessageReceived copies the payload into a Bundle and a JSONObject. For the "sb"
 * and "friends_play" types it replaces the subject and body with localized resource strings; it
 * then cleans the texts and fills in defaults. It records icon, image and sound choices in static
 * fields of SimplifiedAndroidUtils, builds a launch intent and calls generateNotification.
 * Messages are dropped when Prefs reports notifications disabled (except for those two types),
 * when the body is null, or when the type is blocked. onNewToken only waits for a token fetch and
 * ignores the result.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.MainActivity;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.R;
import com.solsatra.ingamebrowser.InGameBrowser;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

/**
 * Only onMessageReceived and onNewToken are overridden; both run their work to completion inside
 * the callback and leave no instance state behind.
 */
public class FirebaseMessageService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a non-empty data map are handled, so a message that carries only a
        // notification part does nothing here.
        if (remoteMessage.getData().size() > 0) {
            // Falls back to the service itself as the Context when SUtils has no application
            // context yet, for example when the service starts before the game.
            Context app = SUtils.getApplicationContext() != null ? SUtils.getApplicationContext() : this;
            String notificationType;
            // Runs for every data message before the type and preference checks, so it also runs
            // for messages that are dropped later.
            RemoteImageManager.GetBackgroundSettingAsset(app);

            notificationType = remoteMessage.getData().get("type");
            // "sb" and "friends_play" bypass the user setting read by Prefs.isEnabled; a null or
            // empty type does not, so such messages need notifications enabled.
            boolean isShieldSub  = (notificationType != null && !notificationType.isEmpty() && (notificationType.equals("sb") || notificationType.equals("friends_play")));
            if (isShieldSub || Prefs.isEnabled(app)) {
                Bundle extraBundle = new Bundle();
                JSONObject dataBroadcast = new JSONObject();

                // Each entry is written to both the Bundle and the JSON object in separate try
                // blocks, so a failure on one side or one key skips only that write; the JSON copy
                // is used only for the broadcast at the end.
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    try {
                        extraBundle.putString(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                    }
                    try {
                        dataBroadcast.put(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                    }
                }
                // The Bundle is empty here only if every putString failed, since the data map was
                // already known to be non-empty.
                if (!extraBundle.isEmpty()) {
                    String subject = extraBundle.getString("subject");
                    String replyTo = extraBundle.getString("reply_to");
                    String title = extraBundle.getString("title");
                    // The type is read again from the Bundle, which holds the same value as the
                    // data map unless that entry failed to copy.
                    notificationType = extraBundle.getString("type");
                    String body = extraBundle.getString("body");
                    String url = extraBundle.getString("url");
                    String shield_gm = extraBundle.getString("gM");

                    // The device language, upper-cased, with "EN" when it is empty, is only a
                    // fallback: a successful InGameBrowser.GetGameLanguage call replaces it, and
                    // the game's value is not upper-cased, so the case-sensitive checks below need
                    // codes like "FR" exactly.
                    String detectedLang = AndroidUtils.GetDeviceLanguage().toUpperCase();
                    if(detectedLang.isEmpty()) detectedLang = "EN";

                    try {
                        detectedLang = InGameBrowser.GetGameLanguage();
                    } catch (Exception e) {
                    }


                    // For "sb" the payload's subject and body are discarded and both come from
                    // string resources; several codes share one set, e.g. "ES" and "SP", "JA" and
                    // "JP", "ZH" and "CN", and any unmatched code, such as "EN", gets the default
                    // pair.
                    if (notificationType != null && notificationType.equals("sb")) {

                        if(detectedLang.equals("AR")) {
                            subject = app.getString(R.string.sb_title_ar);
                            body  = app.getString(R.string.sb_body_ar);
                        }
                        else if(detectedLang.equals("BR")) {
                            subject = app.getString(R.string.sb_title_br);
                            body = app.getString(R.string.sb_body_br);
                        }
                        else if(detectedLang.equals("DE")) {
                            subject = app.getString(R.string.sb_title_de);
                            body  = app.getString(R.string.sb_body_de);
                        }
                        else if(detectedLang.equals("ES") || detectedLang.equals("SP")) {
                            subject = app.getString(R.string.sb_title_es);
                            body  = app.getString(R.string.sb_body_es);
                        }
                        else if(detectedLang.equals("FR")) {
                            subject = app.getString(R.string.sb_title_fr);
                            body  = app.getString(R.string.sb_body_fr);
                        }
                        else if(detectedLang.equals("ID")) {
                            subject = app.getString(R.string.sb_title_id);
                            body  = app.getString(R.string.sb_body_id);
                        }
                        else if(detectedLang.equals("IT")) {
                            subject = app.getString(R.string.sb_title_it);
                            body  = app.getString(R.string.sb_body_it);
                        }
                        else if(detectedLang.equals("JA") || detectedLang.equals("JP")) {
                            subject = app.getString(R.string.sb_title_ja);
                            body  = app.getString(R.string.sb_body_ja);
                        }
                        else if(detectedLang.equals("KO") || detectedLang.equals("KR")) {
                            subject = app.getString(R.string.sb_title_ko);
                            body  = app.getString(R.string.sb_body_ko);
                        }
                        else if(detectedLang.equals("RU")) {
                            subject = app.getString(R.string.sb_title_ru);
                            body  = app.getString(R.string.sb_body_ru);
                        }
                        else if(detectedLang.equals("TH")) {
                            subject = app.getString(R.string.sb_title_th);
                            body  = app.getString(R.string.sb_body_th);
                        }
                        else if(detectedLang.equals("TR")) {
                            subject = app.getString(R.string.sb_title_tr);
                            body  = app.getString(R.string.sb_body_tr);
                        }
                        else if(detectedLang.equals("ZT")) {
                            subject = app.getString(R.string.sb_title_zt);
                            body  = app.getString(R.string.sb_body_zt);
                        }
                        else if(detectedLang.equals("ZH") || detectedLang.equals("CN")) {
                            subject = app.getString(R.string.sb_title_zh);
                            body  = app.getString(R.string.sb_body_zh);
                        }
                        else {
                            subject = app.getString(R.string.sb_title_default);
                            body  = app.getString(R.string.sb_body_default);
                        }
                    }
                    else if (notificationType != null && notificationType.equals("friends_play")) {
                        // The inviter value and a trailing space are put in front of the localized
                        // body, e.g. inviter "Player1" gives "Player1 " followed by the
                        // friends_play body resource; the subject is resource-only.
                        String friend_name = extraBundle.getString("inviter")+" ";

                        if(detectedLang.equals("AR")) {
                            subject = app.getString(R.string.friends_play_title_ar);
                            body   = friend_name+app.getString(R.string.friends_play_body_ar);
                        }
                        else if(detectedLang.equals("BR")) {
                            subject = app.getString(R.string.friends_play_title_br);
                            body   = friend_name+app.getString(R.string.friends_play_body_br);
                        }
                        else if(detectedLang.equals("DE")) {
                            subject = app.getString(R.string.friends_play_title_de);
                            body   = friend_name+app.getString(R.string.friends_play_body_de);
                        }
                        else if(detectedLang.equals("ES") || detectedLang.equals("SP")) {
                            subject = app.getString(R.string.friends_play_title_es);
                            body   = friend_name+app.getString(R.string.friends_play_body_es);
                        }
                        else if(detectedLang.equals("FR")) {
                            subject = app.getString(R.string.friends_play_title_fr);
                            body   = friend_name+app.getString(R.string.friends_play_body_fr);
                        }
                        else if(detectedLang.equals("ID")) {
                            subject = app.getString(R.string.friends_play_title_id);
                            body   = friend_name+app.getString(R.string.friends_play_body_id);
                        }
                        else if(detectedLang.equals("IT")) {
                            subject = app.getString(R.string.friends_play_title_it);
                            body   = friend_name+app.getString(R.string.friends_play_body_it);
                        }
                        else if(detectedLang.equals("JA") || detectedLang.equals("JP")) {
                            subject = app.getString(R.string.friends_play_title_ja);
                            body   = friend_name+app.getString(R.string.friends_play_body_ja);
                        }
                        else if(detectedLang.equals("KO") || detectedLang.equals("KR")) {
                            subject = app.getString(R.string.friends_play_title_ko);
                            body   = friend_name+app.getString(R.string.friends_play_body_ko);
                        }
                        else if(detectedLang.equals("RU")) {
                            subject = app.getString(R.string.friends_play_title_ru);
                            body   = friend_name+app.getString(R.string.friends_play_body_ru);
                        }
                        else if(detectedLang.equals("TH")) {
                            subject = app.getString(R.string.friends_play_title_th);
                            body   = friend_name+app.getString(R.string.friends_play_body_th);
                        }
                        else if(detectedLang.equals("TR")) {
                            subject = app.getString(R.string.friends_play_title_tr);
                            body   = friend_name+app.getString(R.string.friends_play_body_tr);
                        }
                        else if(detectedLang.equals("ZT")) {
                            subject = app.getString(R.string.friends_play_title_zt);
                            body   = friend_name+app.getString(R.string.friends_play_body_zt);
                        }
                        else if(detectedLang.equals("ZH") || detectedLang.equals("CN")) {
                            subject = app.getString(R.string.friends_play_title_zh);
                            body   = friend_name+app.getString(R.string.friends_play_body_zh);
                        }
                        else {
                            subject = app.getString(R.string.friends_play_title_default);
                            body   = friend_name+app.getString(R.string.friends_play_body_default);
                        }
                    }

                    // Pipe characters are stripped from both texts, then every "multiplayer" in
                    // the body is replaced by the gM value; e.g. body "Join multiplayer|now" with
                    // gM "Arena" becomes "Join Arenanow".
                    if (subject != null)
                        subject = subject.replace("|","");
                    if (body != null) {
                        body = body.replace("|","");
                        if (shield_gm != null)
                            body = body.replace("multiplayer", shield_gm);
                    }
                    // The subject falls back to the payload title, then to the
                    // default_notification_title resource, so the notification always gets a
                    // non-empty subject.
                    if (subject == null || subject.length() == 0) {
                        // if subject is empty, use title
                        if (title != null && title.length() > 0)
                            subject = title;
                        else
                            subject = app.getString(R.string.default_notification_title);
                    }

                    // Defaulting to "info" comes before the type-block check and the equals calls
                    // below, so they never see a null type; nothing is shown or broadcast when the
                    // body is null or isTypeBlock rejects the type.
                    if (notificationType == null || notificationType.length() == 0)
                        notificationType = "info";

                    // check for type block
                    if (body != null && !SimplifiedAndroidUtils.isTypeBlock(notificationType)  ) {

                        // add friend id for simplified pn.
                        if (notificationType.equals("play") && replyTo != null)
                            extraBundle.putString("friend_id", replyTo);

                        // check custom icon
                        if (extraBundle.containsKey("customIcon")) {
                            // These static fields are set or cleared on every shown message, so an
                            // icon from an earlier message does not carry over; by this point a
                            // "play" message with reply_to also carries that value as friend_id in
                            // the Bundle.
                            SimplifiedAndroidUtils.useCustomIcon = true;
                            SimplifiedAndroidUtils.customIconName = extraBundle.getString("customIcon");
                        } else {
                            SimplifiedAndroidUtils.useCustomIcon = false;
                            SimplifiedAndroidUtils.customIconName = null;
                        }

                        // check image
                        if (extraBundle.containsKey("image") && !extraBundle.getString("image").isEmpty() ) {
                            // With an image URL in the payload, the remote-fetch steps run only
                            // when GetLocalAsset returns false: the PNImageHelper map is loaded,
                            // expired entries and entries beyond the resource limit are removed,
                            // and the map is saved before GetRemoteAsset is called.
                            SimplifiedAndroidUtils.useCustomImage = true;
                            SimplifiedAndroidUtils.customImage = extraBundle.getString("image");
                            if (!RemoteImageManager.GetLocalAsset(app)) {
                                PNImageHelper.loadMap(app);
                                PNImageHelper.checkAndRemoveExpiredResouce(app);
                                PNImageHelper.checkAndRemoveIfReachLimitedResourceAmount(app);
                                PNImageHelper.saveMap(app);
                                RemoteImageManager.GetRemoteAsset(app);
                            }
                        } else {
                            // Without a payload image, the custom image still counts as on, using
                            // the stored "custom_pn_background" value, which is "" when it is
                            // unset; the remote-fetch steps run only when GetLocalAsset returns
                            // false and that value is non-empty.
                            SimplifiedAndroidUtils.useCustomImage = true;
                            SimplifiedAndroidUtils.customImage = Prefs.get(app).getString("custom_pn_background","");
                            if (!RemoteImageManager.GetLocalAsset(app) && !TextUtils.isEmpty(SimplifiedAndroidUtils.customImage))
                            {
                                PNImageHelper.loadMap(app);
                                PNImageHelper.checkAndRemoveExpiredResouce(app);
                                PNImageHelper.checkAndRemoveIfReachLimitedResourceAmount(app);
                                PNImageHelper.saveMap(app);
                                RemoteImageManager.GetRemoteAsset(app);
                            }
                        }


                        // check sound
                        if (extraBundle.containsKey("sound")) {
                            // Like the icon fields, the sound choice is reset on each message, so
                            // a message without "sound" clears any name left by the previous one.
                            SimplifiedAndroidUtils.useCustomSound = true;
                            SimplifiedAndroidUtils.customSoundName = extraBundle.getString("sound");
                        } else {
                            SimplifiedAndroidUtils.useCustomSound = false;
                            SimplifiedAndroidUtils.customSoundName = null;
                        }


                        // The launch intent is built for every type, but a "friends_play"
                        // notification is generated only while MainActivity reports it is not
                        // visible; every other type is always generated.
                        Intent open_intent = SimplifiedAndroidUtils.getLaunchIntent(app, body, notificationType, url, extraBundle);
                        if(notificationType.equals("friends_play"))
                        {
                            if(!MainActivity.IsActivityVisible())
                                SimplifiedAndroidUtils.generateNotification(app, body, subject, notificationType, open_intent, extraBundle);
                        }
                        else
                            SimplifiedAndroidUtils.generateNotification(app, body, subject, notificationType, open_intent, extraBundle);

                        // send broadcast for notification
                        try {
                            // The broadcast carries the full original data map as a JSON string,
                            // not the localized texts, and is limited to this package. Any failure
                            // while sending is ignored.
                            Intent intent = new Intent(SimplifiedAndroidUtils.pushBroadcastAction);
                            intent.setPackage(app.getPackageName());
                            // Receivers read the whole payload from the "get_broadcast_push" extra
                            // and must parse it back from JSON text.
                            intent.putExtra("get_broadcast_push", dataBroadcast.toString());
                            app.sendBroadcast(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            }

        }
    }

    /**
     * Calls super first, then blocks the calling thread until FirebaseMessaging's token task
     * finishes; the token passed in and the one fetched are both unused, and any failure or
     * interruption of the wait is ignored.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        try {
            Tasks.await(FirebaseMessaging.getInstance().getToken());
        } catch (Exception ex) {
        }
    }


}
