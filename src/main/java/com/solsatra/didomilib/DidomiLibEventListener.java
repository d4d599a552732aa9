/*
 * Receives Didomi SDK UI and consent events once DidomiLib.Initialize registers it, and forwards
 * selected ones to static native methods implemented outside Java. Each forwarding callback makes
 * one argument-free native call. It catches UnsatisfiedLinkError, thrown when no loaded native
 * library provides that method, and other exceptions, so a missing native side or an exception
 * from it does not propagate into the SDK. The callbacks for purpose and vendor agree and disagree
 * clicks, vendor save choices and viewing vendors have empty bodies.
 */
package com.solsatra.didomilib;

import androidx.annotation.NonNull;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickDisagreeEvent;
import io.didomi.sdk.events.NoticeClickMoreInfoEvent;
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent;
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent;
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent;
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent;
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent;
import io.didomi.sdk.events.PreferencesClickVendorAgreeEvent;
import io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent;
import io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent;
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;

public class DidomiLibEventListener extends EventListener {
    /**
     * No event data is passed across. The native side learns only that consent changed and can
     * query DidomiLib, for example GetConsentStatus, for the new state.
     */
    @Override
    public void consentChanged(@NonNull ConsentChangedEvent event) {
        try
        {
            NativeOnConsentChanged();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * As a static native method, it is bound by the JVM at first call to a function in a loaded
     * native library, either by its JNI name or by explicit registration.
     */
    public static native void NativeOnConsentChanged();

    public static native void NativeOnError();

    /**
     * Together with showNotice, this lets the native side follow the notice's visibility through
     * events instead of polling DidomiLib.IsNoticeVisible.
     */
    @Override
    public void hideNotice(@NonNull HideNoticeEvent event) {
        try
        {
            NativeOnHideNotice();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnHideNotice();

    @Override
    public void hidePreferences(@NonNull HidePreferencesEvent event) {
        try
        {
            NativeOnHidePreferences();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnHidePreferences();

    /**
     * Notice button clicks are forwarded separately from consentChanged, so the native side can
     * tell which button was pressed.
     */
    @Override
    public void noticeClickAgree(@NonNull NoticeClickAgreeEvent event) {
        try
        {
            NativeOnNoticeClickAgree();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnNoticeClickAgree();

    @Override
    public void noticeClickDisagree(@NonNull NoticeClickDisagreeEvent event) {
        try
        {
            NativeOnNoticeClickDisagree();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnNoticeClickDisagree();

    @Override
    public void noticeClickMoreInfo(@NonNull NoticeClickMoreInfoEvent event) {
        try
        {
            NativeOnNoticeClickMoreInfo();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnNoticeClickMoreInfo();

    @Override
    public void preferencesClickAgreeToAll(@NonNull PreferencesClickAgreeToAllEvent event) {
        try
        {
            NativeOnPreferencesClickAgreeToAll();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnPreferencesClickAgreeToAll();

    @Override
    public void preferencesClickDisagreeToAll(@NonNull PreferencesClickDisagreeToAllEvent event) {
        try
        {
            NativeOnPreferencesClickDisagreeToAll();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnPreferencesClickDisagreeToAll();

    /**
     * Individual purpose toggles are not forwarded; native code hears of them only through
     * consentChanged or preferencesClickSaveChoices, if the SDK fires those.
     */
    @Override
    public void preferencesClickPurposeAgree(@NonNull PreferencesClickPurposeAgreeEvent event) {
    }

    @Override
    public void preferencesClickPurposeDisagree(@NonNull PreferencesClickPurposeDisagreeEvent event) {
    }

    /**
     * Save choices from the preferences screen are forwarded, while save choices from the vendor
     * screen in preferencesClickVendorSaveChoices are not.
     */
    @Override
    public void preferencesClickSaveChoices(@NonNull PreferencesClickSaveChoicesEvent event) {
        try
        {
            NativeOnPreferencesClickSaveChoices();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnPreferencesClickSaveChoices();

    /**
     * Vendor-level clicks, like purpose clicks, are ignored here.
     */
    @Override
    public void preferencesClickVendorAgree(@NonNull PreferencesClickVendorAgreeEvent event) {
    }

    @Override
    public void preferencesClickVendorDisagree(@NonNull PreferencesClickVendorDisagreeEvent event) {
    }

    @Override
    public void preferencesClickVendorSaveChoices(@NonNull PreferencesClickVendorSaveChoicesEvent event) {
    }

    @Override
    public void preferencesClickViewVendors(@NonNull PreferencesClickViewVendorsEvent event) {
    }

    public static native void NativeOnReady();

    /**
     * Follows the same pattern: one native call, with link errors and exceptions caught.
     */
    @Override
    public void showNotice(@NonNull ShowNoticeEvent event) {
        try
        {
            NativeOnShowNotice();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnShowNotice();

    @Override
    public void showPreferences(@NonNull ShowPreferencesEvent event) {
        try
        {
            NativeOnShowPreferences();
        }
        catch (UnsatisfiedLinkError e)
        {
        }
        catch (Exception ex)
        {
        }
    }
    public static native void NativeOnShowPreferences();
}
