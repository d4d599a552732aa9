package io.didomi.sdk.events;

/** Consent SDK stand-in (the SDK is not served here): the PreferencesClickVendorDisagree event. */
public class PreferencesClickVendorDisagreeEvent {
}
