/*
 * Wraps the Didomi consent SDK in static methods that return only strings, booleans and ints.
 * Queries run on the calling thread and turn any exception into a default of false, 0 or an empty
 * string. Methods that set up, show or hide SDK screens instead hand a Runnable to
 * Utils.RunOnMainThreadAsync and use the activity from Utils.GetActivity. Calls need the order
 * SetActivity, Initialize, SetupUI: Initialize takes that activity's application, and SetupUI does
 * nothing until Initialize's runnable has succeeded.
 */
package com.solsatra.didomilib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.Map;

import org.json.JSONObject;

public class DidomiLib {
    /**
     * Set only inside Initialize's runnable, after both SDK initialization and listener
     * registration succeed. It is package-visible and is read by SetupUI to skip setup while the
     * SDK is not initialized.
     */
    static boolean s_initialized = false;
    /**
     * Lets SetupUI reach setupUI at most once. It stays false when SetupUI runs too early, so a
     * later SetupUI call can still do the setup.
     */
    private static boolean s_setupUICalled = false;

    /**
     * Looks the vendor up under the uid as given and, on a miss, under the uid with its first "c:"
     * removed, so "c:acme" also matches a status stored as "acme". An unknown vendor or any
     * exception, including one from the lookup, gives false.
     */
    public static boolean GetConsentStatus(String p_vendorUid) {
        boolean result = false;
        try
        {
            Map<String, CurrentUserStatus.VendorStatus> vendorsStatus = Didomi.getInstance().getCurrentUserStatus().getVendors();
            CurrentUserStatus.VendorStatus vendorStatus = vendorsStatus.get(p_vendorUid);
            if (vendorStatus == null) {
                vendorStatus = vendorsStatus.get(p_vendorUid.replaceFirst("c:",""));
            }
            if (vendorStatus != null) {
                result = vendorStatus.getEnabled();
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Unlike vendors, purposes are matched only by the exact uid; an unknown purpose or any
     * exception gives false.
     */
    public static boolean GetConsentStatusForPurpose(String p_purposeUid) {
        boolean result = false;
        try
        {
            CurrentUserStatus.PurposeStatus purposeStatus = Didomi.getInstance().getCurrentUserStatus().getPurposes().get(p_purposeUid);
            if (purposeStatus != null) {
                result = purposeStatus.getEnabled();
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Prefers the SDK's consent string. When that is null or empty, it reads the default shared
     * preferences of the stored activity, trying IABTCF_TCString before IABConsent_ConsentString,
     * and returns "" if every source is empty or an exception occurs.
     */
    public static String GetIABConsentString() {
        String result = "";

        try
        {
            result = Didomi.getInstance().getCurrentUserStatus().getConsentString();
            if (TextUtils.isEmpty(result)) {
                Context context = Utils.GetActivity();
                // Check standard consent string first
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                result = preferences.getString("IABTCF_TCString", "");

                // If empty, check older consent string
                if (TextUtils.isEmpty(result)) {
                    result = preferences.getString("IABConsent_ConsentString", "");
                }
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static int GetIABVendorCount() {
        int result = 0;

        try
        {
            result = Didomi.getInstance().getIabVendorCount();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static int GetNonIABVendorCount() {
        int result = 0;

        try
        {
            result = Didomi.getInstance().getNonIabVendorCount();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Serializes the SDK's string map for the key as a JSON object, so a map holding a->x and b->y
     * comes back as an object with keys "a" and "b". Any failure returns "".
     */
    public static String GetText(String p_key) {
        String result = "";

        try
        {
            Map<String, String> textMap = Didomi.getInstance().getText(p_key);
            result = new JSONObject(textMap).toString();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static int GetTotalVendorCount() {
        int result = 0;

        try
        {
            result = Didomi.getInstance().getTotalVendorCount();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * A null or empty translation is returned as "", so callers never receive null from this
     * method.
     */
    public static String GetTranslatedText(String p_key) {
        String result = "";

        try
        {
            String translatedText = Didomi.getInstance().getTranslatedText(p_key);
            if (!TextUtils.isEmpty(translatedText)) {
                result = translatedText;
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Passes the fully qualified name of the AdvertisingIdClient class from Google Play services
     * to Utils.ClassExists; no SDK call is made.
     */
    public static boolean HasAdvertisingIdClient() {
        return Utils.ClassExists("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    }

    /**
     * Show and hide calls are queued through Utils.RunOnMainThreadAsync, so they report no result,
     * and any exception is dropped inside the runnable.
     */
    public static void HideNotice() {
        Utils.RunOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Didomi.getInstance().hideNotice();
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    public static void HidePreferences() {
        Utils.RunOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Didomi.getInstance().hidePreferences();
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    public static void Initialize(String p_apiKey, String p_noticeId) {
        Utils.RunOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The SDK receives the application of the activity from Utils.GetActivity, so
                    // SetActivity must come first. If that activity is null, the exception is
                    // caught here and s_initialized stays false.
                    Didomi.getInstance().initialize(Utils.GetActivity().getApplication(), p_apiKey, p_noticeId);
                    // The listener is registered only after initialize returns, so
                    // DidomiLibEventListener receives SDK events. If initialize throws, neither
                    // the listener nor the flag is set.
                    Didomi.getInstance().addEventListener(new DidomiLibEventListener());
                    s_initialized = true;
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Returns the same SDK value as ShouldConsentBeCollected.
     */
    public static boolean IsConsentRequired() {
        boolean result = false;
        try
        {
            result = Didomi.getInstance().shouldUserStatusBeCollected();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static boolean IsNoticeVisible() {
        boolean result = false;
        try
        {
            result = Didomi.getInstance().isNoticeVisible();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static boolean IsPreferencesVisible() {
        boolean result = false;
        try
        {
            result = Didomi.getInstance().isPreferencesVisible();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static boolean IsReady() {
        boolean result = false;
        try
        {
            result = Didomi.getInstance().isReady();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static boolean IsUserConsentStatusPartial() {
        boolean result = false;

        try
        {
            result = Didomi.getInstance().isUserStatusPartial();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Runs on the calling thread rather than through Utils.RunOnMainThreadAsync, as does
     * UpdateSelectedLanguage.
     */
    public static void ResetData() {
        try
        {
            Didomi.getInstance().reset();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Hands the activity to Utils for later use by Initialize and the UI calls. Null is passed on
     * and returns false. An object that is not an AppCompatActivity makes the cast throw
     * ClassCastException to the caller, because the cast is outside any try.
     */
    public static boolean SetActivity(Object activity) {
        boolean result = false;

        AppCompatActivity targetActivity = (AppCompatActivity)activity;
        Utils.SetActivity(targetActivity);
        result = (targetActivity != null);

        return result;
    }

    /**
     * Maps 1 to Log.INFO, 2 to Log.DEBUG, and every other value, such as 0 or 3, to Log.ERROR. The
     * SDK call is not wrapped in try, so its exceptions reach the caller.
     */
    public static void SetLogLevel(int p_logLevel) {
        int androidLogLevel = Log.ERROR;

        if (p_logLevel == 1) {
            androidLogLevel = Log.INFO;
        }
        else if (p_logLevel == 2) {
            androidLogLevel = Log.DEBUG;
        }

        Didomi.getInstance().setLogLevel(androidLogLevel);
    }

    public static boolean SetUserAgreeToAll() {
        boolean result = false;
        try
        {
            result = Didomi.getInstance().setUserAgreeToAll();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static boolean SetUserDisagreeToAll() {
        boolean result = false;
        try
        {
            result = Didomi.getInstance().setUserDisagreeToAll();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static void SetupUI() {
        Utils.RunOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // If this runnable runs before Initialize's runnable has set s_initialized,
                    // the setup is skipped and SetupUI must be called again.
                    if (s_initialized && !s_setupUICalled) {
                        Didomi didomi = Didomi.getInstance();
                        didomi.setupUI(Utils.GetActivity());
                        s_setupUICalled = true;
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    public static boolean ShouldConsentBeCollected() {
        boolean result = false;
        try
        {
            result = Didomi.getInstance().shouldUserStatusBeCollected();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static void ShowNotice() {
        Utils.RunOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Didomi.getInstance().showNotice(Utils.GetActivity());
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    public static void ShowPreferences() {
        Utils.RunOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Didomi.getInstance().showPreferences(Utils.GetActivity());
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    public static void ShowVendors() {
        Utils.RunOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Opens the preferences screen on its "vendors" view instead of the default
                    // view.
                    Didomi.getInstance().showPreferences(Utils.GetActivity(), "vendors");
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * The language code is passed to the SDK unchanged, and any exception is dropped.
     */
    public static void UpdateSelectedLanguage(String p_languageCode) {
        try
        {
            Didomi.getInstance().updateSelectedLanguage(p_languageCode);
        }
        catch (Exception e)
        {
        }
    }

}
