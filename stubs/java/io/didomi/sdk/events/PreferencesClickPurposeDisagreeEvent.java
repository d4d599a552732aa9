package io.didomi.sdk.events;

/** Consent SDK stand-in (the SDK is not served here): the PreferencesClickPurposeDisagree event. */
public class PreferencesClickPurposeDisagreeEvent {
}
