/*
 * Receives push registration callbacks and turns incoming push payloads into notifications. When
 * the registration id arrives, onRegistered marks the token ready, broadcasts the id to receivers
 * in the same package and records the endpoint. The static onReceiveOnlinePush is called by other
 * code with a push intent; messages that reach this service through onMessage are ignored. It
 * validates the payload and checks whether pushes are enabled, then copies the extras to JSON. It
 * picks localized text for the "sb" and "friends_play" types and fills in a title and type. It
 * then writes the icon, image and sound settings into static fields of SimplifiedAndroidUtils,
 * builds the launch intent, shows the notification and finally broadcasts the JSON copy. Those
 * static fields are shared by every push, so each call overwrites the previous push's values
 * before the notification calls run.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.PushNotification.PNImageHelper;
import com.solsatra.android.ANMP.GloftM5HM.PushNotification.Prefs;
import com.solsatra.android.ANMP.GloftM5HM.PushNotification.RemoteImageManager;
import com.solsatra.android.ANMP.GloftM5HM.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.ingamebrowser.InGameBrowser;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Iterator;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        // The string given to the base class is the sender id list the GCM library registers
        // against.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // A null or empty id is ignored, so no ready flag, broadcast or database record is
        // produced for it.
        if (registrationId != null && registrationId.length() > 0) {
            // The token is marked ready before the broadcast, so receivers woken by it can already
            // see that state.
            SimplifiedAndroidUtils.setTokenReady();
            // Try send broadcast receiver
            try {
                // setPackage limits delivery to receivers inside this app, which read the id from
                // the "get_broadcast_push_reg" extra; any exception while sending is swallowed so
                // the endpoint record below is still written.
                Intent broadcastRevIntent = new Intent(
                        "com.solsatra.android.ANMP.GloftM5HM_pushbroadcastRegistrationData");
                broadcastRevIntent.setPackage(this.getPackageName());
                broadcastRevIntent.putExtra("get_broadcast_push_reg", registrationId);
                this.sendBroadcast(broadcastRevIntent);
            } catch (Exception e) {
            }
            // Add Endpoint Record to DB
            SimplifiedAndroidUtils.AddEndpointRecordToDB(registrationId);
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // Delegates to the base class, whose boolean result tells the GCM library whether to retry
        // after a recoverable error.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    protected void onUnregistered(Context context, String id) {
        GCMRegistrar.isRegisteredOnServer(context);
    }

    /**
     * Incoming GCM messages are dropped here; push payloads are handled only when some other code
     * passes them to onReceiveOnlinePush.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // Do nothing
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        // Do nothing
    }

    // Use this to handle online push
    public static void onReceiveOnlinePush(Context context, Intent intent) {

        // This runs before any payload check, so the background setting asset is requested even
        // for pushes that are rejected just below.
        RemoteImageManager.GetBackgroundSettingAsset(context);

        Bundle extras = intent.getExtras();

        if( extras == null ) {
            return;
        }

        // A payload needs at least one of "id" or "rId"; without both, nothing is shown or
        // broadcast.
        if( extras.getString("id") == null && extras.getString("rId") == null ) {
            return;
        }

        String pType = extras.getString("type");

        // Types "sb" and "friends_play" are shown even when the user preference is off; any other
        // type, including a null or empty one, depends on Prefs.isEnabled. For example, type
        // "info" with the preference off returns without doing anything.
        boolean pushEnabled = false;
        if (pType != null && !pType.isEmpty()) {
            if (pType.equals("sb") || pType.equals("friends_play")) {
                pushEnabled = true;
            }
        }
        if (!pushEnabled) {
            pushEnabled = Prefs.isEnabled(context);
        }

        if(pushEnabled) {

            // Every extra is copied into JSON before any field is changed below, so the final
            // broadcast carries the payload as it was received. Values that JSONObject.put rejects
            // are skipped one at a time rather than aborting the copy.
            Iterator<String> keysetItr = extras.keySet().iterator();
            JSONObject objExtra = new JSONObject();
            while (keysetItr.hasNext()) {
                String key = keysetItr.next();
                try {
                    objExtra.put(key, extras.get(key));
                } catch (Exception e) {
                }
            }

            if ((extras != null) && !extras.isEmpty()) {
                // These raw payload fields may be replaced below: subject and body by localized
                // defaults, and title and type by fallbacks.
                String subject = extras.getString("subject");
                String replyTo = extras.getString("reply_to");
                String title = extras.getString("title");
                String type = extras.getString("type");
                String msg = extras.getString("body");
                String cta = extras.getString("url");
                String gameMode = extras.getString("gM");

                // The device language is upper-cased and becomes "EN" when empty, but it survives
                // only if GetGameLanguage throws; otherwise the game language replaces it as
                // returned. The branches below compare exact upper-case codes such as "DE", so any
                // value that matches none of them falls through to the English resources.
                String language = AndroidUtils.GetDeviceLanguage().toUpperCase();

                // Use IGBrowser language if possible
                if (language.isEmpty()) {
                    language = "EN";
                }
                try {
                    language = InGameBrowser.GetGameLanguage();
                } catch (Exception e) {
                }

                // Pick localized default title & body for this push type
                if (type != null && type.equals("sb")) {
                    // For "sb" the payload's subject and body are always replaced by string
                    // resources chosen by language code. Some pairs of codes share one resource
                    // (ES/SP, JA/JP, KO/KR, ZH/CN), and any other code, "EN" included, gets the
                    // English pair.
                    if ( language.equals("AR") ) {
                        subject     = context.getString(R.string.push_title_bp_ar);
                        msg         = context.getString(R.string.push_body_bp_ar);

                    } else if ( language.equals("BR") ) {
                        subject     = context.getString(R.string.push_title_bp_br);
                        msg         = context.getString(R.string.push_body_bp_br);

                    } else if ( language.equals("DE") ) {
                        subject     = context.getString(R.string.push_title_bp_de);
                        msg         = context.getString(R.string.push_body_bp_de);

                    } else if ( language.equals("ES") || language.equals("SP") ) {
                        subject     = context.getString(R.string.push_title_bp_es);
                        msg         = context.getString(R.string.push_body_bp_es);

                    }  else if ( language.equals("FR") ) {
                        subject     = context.getString(R.string.push_title_bp_fr);
                        msg         = context.getString(R.string.push_body_bp_fr);

                    }  else if ( language.equals("ID") ) {
                        subject     = context.getString(R.string.push_title_bp_id);
                        msg         = context.getString(R.string.push_body_bp_id);

                    }  else if ( language.equals("IT") ) {
                        subject     = context.getString(R.string.push_title_bp_it);
                        msg         = context.getString(R.string.push_body_bp_it);

                    }  else if ( language.equals("JA") || language.equals("JP") ) {
                        subject     = context.getString(R.string.push_title_bp_ja);
                        msg         = context.getString(R.string.push_body_bp_ja);

                    }  else if ( language.equals("KO") || language.equals("KR") ) {
                        subject     = context.getString(R.string.push_title_bp_ko);
                        msg         = context.getString(R.string.push_body_bp_ko);

                    }  else if ( language.equals("RU") ) {
                        subject     = context.getString(R.string.push_title_bp_ru);
                        msg         = context.getString(R.string.push_body_bp_ru);

                    }  else if ( language.equals("TH") ) {
                        subject     = context.getString(R.string.push_title_bp_th);
                        msg         = context.getString(R.string.push_body_bp_th);

                    }  else if ( language.equals("TR") ) {
                        subject     = context.getString(R.string.push_title_bp_tr);
                        msg         = context.getString(R.string.push_body_bp_tr);

                    }  else if ( language.equals("ZH") || language.equals("CN") ) {
                        subject     = context.getString(R.string.push_title_bp_zhchs);
                        msg         = context.getString(R.string.push_body_bp_zhchs);
                    }  else if ( language.equals("ZT") ) {
                        subject       = context.getString(R.string.push_title_bp_zhcht);
                        msg         = context.getString(R.string.push_body_bp_zhcht);

                    }  else {
                        subject       = context.getString(R.string.push_title_bp_eng);
                        msg         = context.getString(R.string.push_body_bp_eng);
                    }
                }

                // Pick localized default title & body for this push type
                else if ( type != null && type.equals("friends_play")) {

                    // The inviter's name plus a space is put in front of the localized body; if
                    // "inviter" is absent, string concatenation makes the prefix "null ".
                    String nickname = (String) extras.get("inviter") + " ";

                    // Same language-to-resource mapping as the "sb" branch, but it uses the
                    // friends_play strings and keeps the inviter prefix on the body.
                    if ( language.equals("AR") ) {
                        subject     = context.getString(R.string.push_title_ar);
                        msg         = nickname + context.getString(R.string.push_body_ar);

                    } else if ( language.equals("BR") ) {
                        subject     = context.getString(R.string.push_title_br);
                        msg         = nickname + context.getString(R.string.push_body_br);

                    } else if ( language.equals("DE") ) {
                        subject     = context.getString(R.string.push_title_de);
                        msg         = nickname + context.getString(R.string.push_body_de);

                    } else if ( language.equals("ES") || language.equals("SP") ) {
                        subject     = context.getString(R.string.push_title_es);
                        msg         = nickname + context.getString(R.string.push_body_es);

                    }  else if ( language.equals("FR") ) {
                        subject     = context.getString(R.string.push_title_fr);
                        msg         = nickname + context.getString(R.string.push_body_fr);

                    }  else if ( language.equals("ID") ) {
                        subject     = context.getString(R.string.push_title_id);
                        msg         = nickname + context.getString(R.string.push_body_id);

                    }  else if ( language.equals("IT") ) {
                        subject     = context.getString(R.string.push_title_it);
                        msg         = nickname + context.getString(R.string.push_body_it);

                    }  else if ( language.equals("JA") || language.equals("JP") ) {
                        subject     = context.getString(R.string.push_title_ja);
                        msg         = nickname + context.getString(R.string.push_body_ja);

                    }  else if ( language.equals("KO") || language.equals("KR") ) {
                        subject     = context.getString(R.string.push_title_ko);
                        msg         = nickname + context.getString(R.string.push_body_ko);

                    }  else if ( language.equals("RU") ) {
                        subject     = context.getString(R.string.push_title_ru);
                        msg         = nickname + context.getString(R.string.push_body_ru);

                    }  else if ( language.equals("TH") ) {
                        subject     = context.getString(R.string.push_title_th);
                        msg         = nickname + context.getString(R.string.push_body_th);

                    }  else if ( language.equals("TR") ) {
                        subject     = context.getString(R.string.push_title_tr);
                        msg         = nickname + context.getString(R.string.push_body_tr);

                    }  else if ( language.equals("ZH") || language.equals("CN") ) {
                        subject     = context.getString(R.string.push_title_zhchs);
                        msg         = nickname + context.getString(R.string.push_body_zhchs);
                    }  else if ( language.equals("ZT") ) {
                        subject       = context.getString(R.string.push_title_zhcht);
                        msg         = nickname + context.getString(R.string.push_body_zhcht);

                    }  else {
                        subject       = context.getString(R.string.push_title_eng);
                        msg         = nickname + context.getString(R.string.push_body_eng);
                    }
                }

                // Strip '|' characters from subject & message
                if (subject != null) {
                    // Pipe characters are removed after localization, so they are stripped from
                    // resource texts as well as from payload values.
                    subject = subject.replace("|", "");
                }
                if (msg != null) {
                    msg = msg.replace("|", "");

                    // Each case-sensitive occurrence of "multiplayer" in the body becomes the "gM"
                    // value; for example, "Join multiplayer" with gM "Duel" becomes "Join Duel".
                    if (gameMode != null) {
                        msg = msg.replace("multiplayer", gameMode);
                    }
                }

                // Title comes from the subject, else the title field, else the default title
                if(subject == null || subject.length() == 0) {
                    // Worked cases: subject "Hi" gives title "Hi". An empty subject with title
                    // "News" keeps "News" as the title and leaves subject empty. An empty subject
                    // with no title sets both to the default title resource.
                    if(title == null || title.length() <= 0) {
                        subject = context.getString(R.string.pn_default_title);
                        title = subject;
                    }
                } else {
                    title = subject;
                }

                // Type should not be null
                if(type == null || type.length() == 0){
                    // A missing type becomes "info", so the block check, the launch intent and the
                    // notification always receive a non-empty type.
                    type = "info";
                }

                if( type != null ) {
                    // With no body, which happens when "body" is absent and the type is neither
                    // "sb" nor "friends_play", nothing is shown or broadcast.
                    if( msg != null ) {

                        // does not run code if this pn type is blocked
                        if (SimplifiedAndroidUtils.isTypeBlock(type)) {
                            // A blocked type stops here, before any shared static notification
                            // setting is changed and before the broadcast is sent.
                            return;
                        }
                        // Add friend id to extra data for some push type
                        if(type.equals("play") && replyTo != null) {
                            // friend_id is added after the JSON copy, so the launch intent and
                            // notification receive it in extras but the broadcast payload does
                            // not.
                            extras.putString("friend_id", replyTo);
                        }

                        // Custom icon handle
                        if(extras.containsKey("customIcon"))
                        {
                            // These fields are static and shared across pushes, so the else branch
                            // must clear them; without that, an earlier push's custom icon would
                            // carry over to this one.
                            SimplifiedAndroidUtils.useCustomIcon = true;
                            SimplifiedAndroidUtils.customIconName = extras.getString("customIcon");
                        }
                        else
                        {
                            SimplifiedAndroidUtils.useCustomIcon = false;
                            SimplifiedAndroidUtils.customIconName = null;
                        }

                        // Background image check
                        if (extras.containsKey("image")) {
                            // When GetLocalAsset reports the image is already present locally, the
                            // map maintenance and download are skipped. Otherwise the map is
                            // loaded, pruned of expired entries, then pruned down to the size
                            // limit, and saved before the remote fetch starts.
                            SimplifiedAndroidUtils.useCustomImage = true;
                            SimplifiedAndroidUtils.customImage = extras.getString("image");

                            // Load Resource Map
                            // Check and remove expired resource
                            // Check and remove the oldest resource if reach the limited amount

                            if(!RemoteImageManager.GetLocalAsset(context)) {

                                PNImageHelper.loadMap(context);

                                PNImageHelper.checkAndRemoveExpiredResouce(context);

                                PNImageHelper.checkAndRemoveIfReachLimitedResourceAmount(context);

                                PNImageHelper.saveMap(context);

                                RemoteImageManager.GetRemoteAsset(context);
                            }
                        }
                        else
                        {
                            // Without an "image" key, useCustomImage is still set true and the
                            // stored "custom_pn_background" preference is used, defaulting to an
                            // empty string. The map maintenance and remote fetch run only when no
                            // local asset is found and that stored value is non-empty.
                            SimplifiedAndroidUtils.useCustomImage = true;
                            SimplifiedAndroidUtils.customImage = Prefs.get(context).getString("custom_pn_background","");

                            if(!RemoteImageManager.GetLocalAsset(context)) {
                                if (!TextUtils.isEmpty(SimplifiedAndroidUtils.customImage)) {

                                    PNImageHelper.loadMap(context);

                                    PNImageHelper.checkAndRemoveExpiredResouce(context);

                                    PNImageHelper.checkAndRemoveIfReachLimitedResourceAmount(context);

                                    PNImageHelper.saveMap(context);

                                    RemoteImageManager.GetRemoteAsset(context);
                                }
                            }
                        }

                        // Custom sound handle
                        if(extras.containsKey("sound"))
                        {
                            // As with the icon, both branches write the shared sound fields so one
                            // push's sound cannot leak into the next.
                            SimplifiedAndroidUtils.useCustomSound = true;
                            SimplifiedAndroidUtils.customSoundName = extras.getString("sound");
                        }
                        else
                        {
                            SimplifiedAndroidUtils.useCustomSound = false;
                            SimplifiedAndroidUtils.customSoundName = null;
                        }
                        // Intent
                        Intent pushIntent = SimplifiedAndroidUtils.getLaunchIntent(context, msg, type, cta, extras);

                        // Show
                        if (type.equals("friends_play")) { // No notification while the app is in foreground.
                            // friends_play notifications are suppressed while MainActivity reports
                            // itself visible; every other type is shown regardless of visibility.
                            if(!MainActivity.IsActivityVisible()) {
                                SimplifiedAndroidUtils.generateNotification(context, msg, title, type, pushIntent, extras);
                            }
                        } else {
                            SimplifiedAndroidUtils.generateNotification(context, msg, title, type, pushIntent, extras);
                        }

                        // Try send broadcast receiver
                        try {
                            // The JSON copy of the payload is broadcast only inside this package,
                            // after the notification step; failures to send are ignored.
                            Intent broadcastRevIntent = new Intent(
                                    "com.solsatra.android.ANMP.GloftM5HM_pushbroadcast");
                            broadcastRevIntent.setPackage(context.getPackageName());
                            broadcastRevIntent.putExtra("get_broadcast_push", objExtra.toString());
                            context.sendBroadcast(broadcastRevIntent);
                        } catch (Exception e) {
                        }

                    }
                }
            }
        }
    }
}
