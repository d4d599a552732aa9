/*
 * Tests push paths in a fresh-process state. A remote message goes through FirebaseMessageService.
 * Local alarms go through LocalPushManager and LocalPushReceiver, including re-arming after boot.
 * An online push fetches its banner through RemoteImageManager. newProcess clears
 * MainActivity.instance and the cached alarm preferences. restore puts back the locale, the
 * visibility flag and serving, so later tests are not intercepted. The helpers read posted
 * notifications, their title and text extras, and the intent inside contentIntent.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftM5HM.GCMIntentService;
import com.solsatra.android.ANMP.GloftM5HM.MainActivity;
import com.solsatra.android.ANMP.GloftM5HM.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    /** The push starts a new process: no game activity, no alarm preferences opened yet. */
    @Before
    public void newProcess() {
        MainActivity.instance = null;
        // Cleared so no preferences opened by an earlier case's SetAlarm are reused.
        SimplifiedAndroidUtils.alarmPrefs = null;
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        MainActivity.instance = null;
        MainActivity.SetIsActivityVisible(true);
        // The https handler stays installed for the whole JVM; a null serving makes it pass later
        // requests to the JDK.
        serving = null;
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static String text(Notification n) {
        // valueOf turns the CharSequence into a String, and a missing text into "null".
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Intent launched(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void remoteShieldMessageShowsTheGameLanguagesTextAndIsBroadcast() throws Exception {
        // The language comes from the default locale, so a German locale must select the _de
        // strings.
        Locale.setDefault(Locale.GERMANY);
        // gM replaces "multiplayer" in the body. The subject is not shown but must travel in the
        // broadcast's JSON.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("type", "sb").putExtra("subject", "ignored").putExtra("gM", "Arena");
        // startCommand delivers the message intent as the system would.
        Robolectric.buildService(FirebaseMessageService.class, message).create().startCommand(0, 1);

        Notification n = posted().get(0);
        assertEquals(app.getString(R.string.sb_title_de), title(n));
        assertEquals(app.getString(R.string.sb_body_de).replace("multiplayer", "Arena"), text(n));
        assertEquals(MainActivity.class.getName(), launched(n).getComponent().getClassName());
        assertEquals("sb", launched(n).getStringExtra("type"));

        // The broadcast is limited to the app's own package.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SimplifiedAndroidUtils.pushBroadcastAction, broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertEquals("ignored", new JSONObject(broadcast.getStringExtra("get_broadcast_push")).getString("subject"));
    }

    private Bundle content(String type, String body) {
        Bundle content = new Bundle();
        content.putString("type", type);
        content.putString("body", body);
        // The subject "Daily|gift" shows as the title "Dailygift"; the bar is dropped.
        content.putString("subject", "Daily|gift");
        return content;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the next scheduled alarm the way AlarmManager does: its intent goes to the receiver. */
    private void fireNextAlarm() {
        // The alarm's PendingIntent holds the intent the receiver would get, so handing it over
        // directly stands in for the alarm firing.
        Intent intent = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        new LocalPushReceiver().onReceive(app, intent);
    }

    @Test
    public void localAlarmShowsItsNotificationThenIsForgotten() {
        // The alarm is set 60 s ahead. After firing it is no longer scheduled, and its id "7" is
        // saved under pn_alarm_id.
        LocalPushManager.SetAlarm(app, "7", content("info", "Come back"), System.currentTimeMillis() + 60000);
        fireNextAlarm();

        Notification n = posted().get(0);
        assertEquals("Dailygift", title(n));
        assertEquals("Come back", text(n));
        assertEquals(MainActivity.class.getName(), launched(n).getComponent().getClassName());
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals("7", Prefs.get(app).getString("pn_alarm_id", null));
        assertEquals(SimplifiedAndroidUtils.pushBroadcastAction, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
    }

    @Test
    public void localAlarmShowsNothingWhileTheGameIsVisibleOrOfTypeBlock() {
        // The activity is only built, not set up: a non-null instance plus the visible flag is
        // what hides the notification.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        MainActivity.SetIsActivityVisible(true);
        LocalPushManager.SetAlarm(app, "9", content("info", "Hidden"), System.currentTimeMillis() + 60000);
        fireNextAlarm();
        MainActivity.SetIsActivityVisible(false);
        // Type "block" hides the notification even while the game is not visible.
        LocalPushManager.SetAlarm(app, "8", content("block", "Hidden"), System.currentTimeMillis() + 30000);
        fireNextAlarm();

        // Neither alarm shows a notification or sends a broadcast.
        assertTrue(posted().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void bootRearmsTheSavedAlarms() {
        // The trigger time is kept so the re-armed alarm can be compared with it exactly.
        long when = System.currentTimeMillis() + 60000;
        LocalPushManager.SetAlarm(app, "3", content("info", "Later"), when);
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(alarms().getNextScheduledAlarm().operation);    // a reboot clears the alarms
        assertNull(alarms().getNextScheduledAlarm());

        // The boot intent re-arms the saved alarm from the stored content and shows nothing.
        new LocalPushReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(when, alarm.triggerAtTime);
        // The content bundle travels under the package name plus ".alarm_content".
        Bundle rearmed = shadowOf(alarm.operation).getSavedIntent().getBundleExtra(app.getPackageName() + ".alarm_content");
        assertEquals("Later", rearmed.getString("body"));
        assertTrue(posted().isEmpty());
    }

    /**
     * The asset service on this machine: while a test serves, https://localhost/... answers with the
     * app's banner PNG; every other URL, and every URL outside that test, goes to the JDK as before.
     */
    private static final List<String> requested = new ArrayList<>();
    /**
     * Volatile because the handler reads it on whatever thread opens the connection.
     */
    private static volatile byte[] serving;

    private static void serveAssetsFromThisMachine(Context context) throws IOException {
        try (InputStream in = context.getResources().openRawResource(R.drawable.push_banner_default)) {
            serving = in.readAllBytes();
        }
        // Created before the factory is installed, so it keeps the JDK's own https handler. new
        // URL(jdkHttps, spec) reuses that handler for any https URL the fake does not serve.
        final URL jdkHttps = new URL("https://localhost/");
        try {
            // A JVM allows only one factory; it returns null for other protocols so their default
            // handlers stay, and the Error from a second install is ignored because the installed
            // handler reads serving on every call.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    final byte[] image = serving;
                    if (image == null || !url.getHost().equals("localhost")) return new URL(jdkHttps, url.toExternalForm()).openConnection();
                    requested.add(url.getPath());
                    // The fake connection answers 200 with ETag "e1" and the banner bytes as its
                    // body.
                    return new HttpURLConnection(url) {
                        @Override public void connect() {}
                        @Override public void disconnect() {}
                        @Override public boolean usingProxy() { return false; }
                        @Override public int getResponseCode() { return HTTP_OK; }
                        @Override public String getHeaderField(String name) { return name.equals("ETag") ? "\"e1\"" : null; }
                        @Override public InputStream getInputStream() { return new ByteArrayInputStream(image); }
                    };
                }
            });
        } catch (Error alreadySet) {
        }
    }

    @Test
    public void onlinePushImageIsFetchedByItsNameForTheBanner() throws Exception {
        serveAssetsFromThisMachine(app);
        // iris_service is set to localhost so the asset request reaches the fake connection.
        Prefs.get(app).edit().putString("iris_service", "localhost").commit();
        Intent push = new Intent().putExtra("id", "1").putExtra("type", "info").putExtra("body", "New event")
                .putExtra("image", "event_banner");

        GCMIntentService.onReceiveOnlinePush(app, push);

        // The image is fetched by its name under the /assets/YOUR_CLIENT_ID/ path, exactly once.
        assertEquals(List.of("/assets/YOUR_CLIENT_ID/event_banner"), requested);
        assertNotNull(RemoteImageManager.GetAsset());
        assertEquals("New event", text(posted().get(0)));
        // The push has no title, so the default title is shown.
        assertEquals(app.getString(R.string.pn_default_title), title(posted().get(0)));
    }
}
