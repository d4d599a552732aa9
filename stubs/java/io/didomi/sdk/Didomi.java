package io.didomi.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import io.didomi.sdk.events.*;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Consent SDK stand-in (the SDK is not served here). The vendors and purposes of the notice are the
 * app's string arrays didomi_vendors and didomi_purposes ("c:" marks a vendor outside the IAB list).
 * The user's choices are kept in SharedPreferences; the notice and the preferences are plain dialogs
 * whose buttons record the choices, and every step fires the SDK's events to the listeners.
 */
public class Didomi {
    private static Didomi instance;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private Application app;
    private SharedPreferences choices;
    private String[] vendors = {};
    private String[] purposes = {};
    private String language = Locale.getDefault().getLanguage();
    private AlertDialog noticeDialog;
    private AlertDialog preferencesDialog;
    private boolean noticeVisible;

    public static synchronized Didomi getInstance() {
        if (instance == null) instance = new Didomi();
        return instance;
    }

    /**
     * The stub is ready as soon as this returns, and it fetches nothing. The Didomi SDK loads the
     * notice configuration from its servers and only becomes ready later, which apps wait for with
     * onReady.
     */
    public void initialize(Application application, String apiKey, String noticeId) {
        if (TextUtils.isEmpty(apiKey)) throw new IllegalArgumentException("apiKey is required");
        app = application;
        choices = app.getSharedPreferences("didomi_consent_" + noticeId, Context.MODE_PRIVATE);
        vendors = appArray("didomi_vendors");
        purposes = appArray("didomi_purposes");
    }

    private String[] appArray(String name) {
        int id = app.getResources().getIdentifier(name, "array", app.getPackageName());
        return id == 0 ? new String[0] : app.getResources().getStringArray(id);
    }

    public boolean isReady() {
        return app != null;
    }

    /**
     * Throws IllegalStateException in this stub, where the Didomi SDK throws its own
     * DidomiNotReadyException before initialization has completed.
     */
    private void checkReady() {
        if (!isReady()) throw new IllegalStateException("Didomi is not ready: call initialize first");
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    private interface Fire {
        void on(EventListener listener);
    }

    private void fire(Fire event) {
        for (EventListener listener : listeners) event.on(listener);
    }

    /** The stand-in writes no log. */
    public void setLogLevel(int level) {
    }

    /** Shows the notice when the user's choices are still to be collected. */
    public void setupUI(Activity activity) {
        checkReady();
        if (shouldUserStatusBeCollected()) showNotice(activity);
    }

    public void showNotice(Activity activity) {
        checkReady();
        if (noticeVisible) return;
        noticeVisible = true;
        noticeDialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle("Your privacy")
                .setMessage("We and our partners use your data for ads and analytics.")
                .setPositiveButton("Agree", (d, w) -> {
                    fire(l -> l.noticeClickAgree(new NoticeClickAgreeEvent()));
                    setUserAgreeToAll();
                    hideNotice();
                })
                .setNegativeButton("Disagree", (d, w) -> {
                    fire(l -> l.noticeClickDisagree(new NoticeClickDisagreeEvent()));
                    setUserDisagreeToAll();
                    hideNotice();
                })
                .setNeutralButton("Learn more", (d, w) -> {
                    fire(l -> l.noticeClickMoreInfo(new NoticeClickMoreInfoEvent()));
                    showPreferences(activity);
                })
                .show();
        fire(l -> l.showNotice(new ShowNoticeEvent()));
    }

    public void hideNotice() {
        if (!noticeVisible) return;
        noticeVisible = false;
        noticeDialog.dismiss();
        fire(l -> l.hideNotice(new HideNoticeEvent()));
    }

    public boolean isNoticeVisible() {
        return noticeVisible;
    }

    public void showPreferences(Activity activity) {
        showPreferences(activity, "purposes");
    }

    /** Lists the purposes and vendors ("vendors": the vendors only) with their current choice. */
    public void showPreferences(Activity activity, String view) {
        checkReady();
        if (preferencesDialog != null) return;
        boolean vendorsOnly = "vendors".equals(view);
        List<String> keys = new ArrayList<>();
        if (!vendorsOnly) for (String p : purposes) keys.add("p:" + p);
        for (String v : vendors) keys.add("v:" + v);
        String[] labels = new String[keys.size()];
        boolean[] checked = new boolean[keys.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = keys.get(i).substring(2);
            checked[i] = choices.getBoolean(keys.get(i), false);
        }
        preferencesDialog = new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle("Your choices")
                .setMultiChoiceItems(labels, checked, (d, i, on) -> {
                    boolean purpose = keys.get(i).startsWith("p:");
                    if (purpose && on) fire(l -> l.preferencesClickPurposeAgree(new PreferencesClickPurposeAgreeEvent()));
                    else if (purpose) fire(l -> l.preferencesClickPurposeDisagree(new PreferencesClickPurposeDisagreeEvent()));
                    else if (on) fire(l -> l.preferencesClickVendorAgree(new PreferencesClickVendorAgreeEvent()));
                    else fire(l -> l.preferencesClickVendorDisagree(new PreferencesClickVendorDisagreeEvent()));
                })
                .setPositiveButton("Save", (d, w) -> {
                    if (vendorsOnly) fire(l -> l.preferencesClickVendorSaveChoices(new PreferencesClickVendorSaveChoicesEvent()));
                    else fire(l -> l.preferencesClickSaveChoices(new PreferencesClickSaveChoicesEvent()));
                    Map<String, Boolean> chosen = new LinkedHashMap<>();
                    for (int i = 0; i < checked.length; i++) chosen.put(keys.get(i), checked[i]);
                    // Choices not on this screen are saved as refused, so the status is complete.
                    for (String key : allKeys()) if (!chosen.containsKey(key)) chosen.put(key, choices.getBoolean(key, false));
                    save(chosen);
                    closePreferences();
                })
                .setNegativeButton("Disagree to all", (d, w) -> {
                    fire(l -> l.preferencesClickDisagreeToAll(new PreferencesClickDisagreeToAllEvent()));
                    setUserDisagreeToAll();
                    closePreferences();
                })
                .setNeutralButton("Agree to all", (d, w) -> {
                    fire(l -> l.preferencesClickAgreeToAll(new PreferencesClickAgreeToAllEvent()));
                    setUserAgreeToAll();
                    closePreferences();
                })
                .show();
        fire(l -> l.showPreferences(new ShowPreferencesEvent()));
        if (vendorsOnly) fire(l -> l.preferencesClickViewVendors(new PreferencesClickViewVendorsEvent()));
    }

    /** A choice made from the preferences also answers the notice. */
    private void closePreferences() {
        hidePreferences();
        hideNotice();
    }

    public void hidePreferences() {
        if (preferencesDialog == null) return;
        preferencesDialog.dismiss();
        preferencesDialog = null;
        fire(l -> l.hidePreferences(new HidePreferencesEvent()));
    }

    public boolean isPreferencesVisible() {
        return preferencesDialog != null;
    }

    private List<String> allKeys() {
        List<String> keys = new ArrayList<>();
        for (String p : purposes) keys.add("p:" + p);
        for (String v : vendors) keys.add("v:" + v);
        return keys;
    }

    /** Stores the choices; fires consentChanged and returns true when any of them changed. */
    private boolean save(Map<String, Boolean> chosen) {
        boolean changed = false;
        SharedPreferences.Editor editor = choices.edit();
        for (Map.Entry<String, Boolean> e : chosen.entrySet()) {
            changed |= !choices.contains(e.getKey()) || choices.getBoolean(e.getKey(), false) != e.getValue();
            editor.putBoolean(e.getKey(), e.getValue());
        }
        editor.commit();
        if (changed) fire(l -> l.consentChanged(new ConsentChangedEvent()));
        return changed;
    }

    private boolean setAll(boolean enabled) {
        checkReady();
        Map<String, Boolean> chosen = new LinkedHashMap<>();
        for (String key : allKeys()) chosen.put(key, enabled);
        return save(chosen);
    }

    public boolean setUserAgreeToAll() {
        return setAll(true);
    }

    public boolean setUserDisagreeToAll() {
        return setAll(false);
    }

    public CurrentUserStatus getCurrentUserStatus() {
        checkReady();
        Map<String, CurrentUserStatus.VendorStatus> vendorStatus = new LinkedHashMap<>();
        Map<String, CurrentUserStatus.PurposeStatus> purposeStatus = new LinkedHashMap<>();
        List<String> enabled = new ArrayList<>();
        for (String v : vendors) {
            boolean on = choices.getBoolean("v:" + v, false);
            vendorStatus.put(v, new CurrentUserStatus.VendorStatus(on));
            if (on) enabled.add(v);
        }
        for (String p : purposes) {
            boolean on = choices.getBoolean("p:" + p, false);
            purposeStatus.put(p, new CurrentUserStatus.PurposeStatus(on));
            if (on) enabled.add(p);
        }
        // The consent string here is a plain "enabled=" list of ids, or empty while choices are
        // missing. The Didomi SDK returns an IAB TCF consent string instead.
        String consent = shouldUserStatusBeCollected() ? "" : "enabled=" + TextUtils.join(",", enabled);
        return new CurrentUserStatus(Collections.unmodifiableMap(vendorStatus), Collections.unmodifiableMap(purposeStatus), consent);
    }

    private int answered() {
        int n = 0;
        for (String key : allKeys()) if (choices.contains(key)) n++;
        return n;
    }

    public boolean shouldUserStatusBeCollected() {
        checkReady();
        return answered() < allKeys().size();
    }

    public boolean isUserStatusPartial() {
        checkReady();
        int n = answered();
        return n > 0 && n < allKeys().size();
    }

    public int getIabVendorCount() {
        checkReady();
        int n = 0;
        for (String v : vendors) if (!v.startsWith("c:")) n++;
        return n;
    }

    public int getNonIabVendorCount() {
        return getTotalVendorCount() - getIabVendorCount();
    }

    public int getTotalVendorCount() {
        checkReady();
        return vendors.length;
    }

    public void reset() {
        checkReady();
        choices.edit().clear().commit();
    }

    /** The app's string resource of that name in the selected language, or the key itself. */
    public String getTranslatedText(String key) {
        checkReady();
        String text = getText(key).get(language);
        return text == null ? key : text;
    }

    /** The app's string resource of that name, by language (only the selected one here). */
    public Map<String, String> getText(String key) {
        checkReady();
        Map<String, String> texts = new LinkedHashMap<>();
        int id = app.getResources().getIdentifier(key, "string", app.getPackageName());
        if (id != 0) {
            Configuration config = new Configuration(app.getResources().getConfiguration());
            config.setLocale(new Locale(language));
            texts.put(language, app.createConfigurationContext(config).getString(id));
        }
        return texts;
    }

    /** Takes a two-letter language code. */
    public void updateSelectedLanguage(String languageCode) {
        if (languageCode == null || !languageCode.matches("[a-zA-Z]{2}")) {
            fire(l -> l.languageUpdateFailed(new LanguageUpdateFailedEvent()));
            return;
        }
        language = languageCode.toLowerCase(Locale.ROOT);
        fire(l -> l.languageUpdated(new LanguageUpdatedEvent()));
    }
}
