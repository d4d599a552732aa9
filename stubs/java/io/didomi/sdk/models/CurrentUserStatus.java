package io.didomi.sdk.models;

import java.util.Map;

/** Consent SDK stand-in (the SDK is not served here): the user's choices per vendor and purpose. */
public class CurrentUserStatus {
    private final Map<String, VendorStatus> vendors;
    private final Map<String, PurposeStatus> purposes;
    private final String consentString;

    public CurrentUserStatus(Map<String, VendorStatus> vendors, Map<String, PurposeStatus> purposes, String consentString) {
        this.vendors = vendors;
        this.purposes = purposes;
        this.consentString = consentString;
    }

    public Map<String, VendorStatus> getVendors() {
        return vendors;
    }

    public Map<String, PurposeStatus> getPurposes() {
        return purposes;
    }

    public String getConsentString() {
        return consentString;
    }

    public static class VendorStatus {
        private final boolean enabled;

        public VendorStatus(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class PurposeStatus {
        private final boolean enabled;

        public PurposeStatus(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
