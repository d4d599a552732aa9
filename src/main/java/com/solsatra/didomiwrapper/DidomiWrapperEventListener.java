/*
 * Bridges consent SDK event callbacks to static JNI methods, one native method per forwarded
 * event, and none of these methods receives the event's data. Each forwarding override calls its
 * native counterpart inside a try block that swallows UnsatisfiedLinkError and other exceptions,
 * so a missing native library or a failing native handler does not propagate into the SDK's
 * dispatch. Purpose, vendor and view-vendors clicks are overridden with empty bodies and never
 * reach native code.
 */
package com.solsatra.didomiwrapper;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.LanguageUpdateFailedEvent;
import io.didomi.sdk.events.LanguageUpdatedEvent;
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

/** Forwards the consent SDK's events to native code. */
public class DidomiWrapperEventListener extends EventListener {
    /**
     * No method in this class calls this or NativeOnError.
     */
    public static native void NativeOnReady();

    public static native void NativeOnError();

    @Override
    public void consentChanged(ConsentChangedEvent event) {
        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to be
        // silenced when the native library isn't loaded.
        try {
            // The event object is not passed on, so native code gets only the notification, not
            // the changed values.
            NativeOnConsentChanged();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnConsentChanged();

    @Override
    public void hideNotice(HideNoticeEvent event) {
        try {
            // DidomiDisplayActivity's own listener reacts to this same callback by finishing
            // itself; the two listeners are independent.
            NativeOnHideNotice();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnHideNotice();

    @Override
    public void languageUpdateFailed(LanguageUpdateFailedEvent event) {
        try {
            // Each outcome of a language update goes to its own native hook; the failure event's
            // details are dropped.
            NativeOnLanguageUpdateFailed();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnLanguageUpdateFailed();

    @Override
    public void languageUpdated(LanguageUpdatedEvent event) {
        try {
            NativeOnLanguageUpdated();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnLanguageUpdated();

    @Override
    public void noticeClickAgree(NoticeClickAgreeEvent event) {
        try {
            // Agree, disagree and more-info clicks on the notice each map to a separate native
            // hook, so native code can tell which button was pressed.
            NativeOnNoticeClickAgree();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnNoticeClickAgree();

    @Override
    public void noticeClickDisagree(NoticeClickDisagreeEvent event) {
        try {
            NativeOnNoticeClickDisagree();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnNoticeClickDisagree();

    @Override
    public void noticeClickMoreInfo(NoticeClickMoreInfoEvent event) {
        try {
            NativeOnNoticeClickMoreInfo();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnNoticeClickMoreInfo();

    @Override
    public void preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent event) {
        try {
            // Bulk choices on the preferences screen are forwarded; the per-purpose clicks below
            // are not.
            NativeOnPreferencesClickAgreeToAll();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnPreferencesClickAgreeToAll();

    @Override
    public void preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent event) {
        try {
            NativeOnPreferencesClickDisagreeToAll();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnPreferencesClickDisagreeToAll();

    /**
     * Left empty: individual purpose toggles are not forwarded, and only the save at
     * preferencesClickSaveChoices reaches native code.
     */
    @Override
    public void preferencesClickPurposeAgree(PreferencesClickPurposeAgreeEvent event) {
    }

    @Override
    public void preferencesClickPurposeDisagree(PreferencesClickPurposeDisagreeEvent event) {
    }

    @Override
    public void preferencesClickSaveChoices(PreferencesClickSaveChoicesEvent event) {
        try {
            NativeOnPreferencesClickSaveChoices();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnPreferencesClickSaveChoices();

    /**
     * Vendor-level clicks, vendor save and view-vendors are all no-ops here, so native code sees
     * no per-vendor event.
     */
    @Override
    public void preferencesClickVendorAgree(PreferencesClickVendorAgreeEvent event) {
    }

    @Override
    public void preferencesClickVendorDisagree(PreferencesClickVendorDisagreeEvent event) {
    }

    @Override
    public void preferencesClickVendorSaveChoices(PreferencesClickVendorSaveChoicesEvent event) {
    }

    @Override
    public void preferencesClickViewVendors(PreferencesClickViewVendorsEvent event) {
    }

    @Override
    public void showNotice(ShowNoticeEvent event) {
        try {
            // Show and hide of the notice and of preferences are forwarded as separate pairs of
            // hooks.
            NativeOnShowNotice();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnShowNotice();

    @Override
    public void showPreferences(ShowPreferencesEvent event) {
        try {
            NativeOnShowPreferences();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnShowPreferences();

    @Override
    public void hidePreferences(HidePreferencesEvent event) {
        try {
            NativeOnHidePreferences();
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }

    public static native void NativeOnHidePreferences();
}
