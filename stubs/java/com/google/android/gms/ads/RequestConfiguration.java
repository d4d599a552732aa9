// Stand-in for the Google Mobile Ads SDK class, which is looked up by reflection only; without its SDK the lookups fail and are caught.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static class Builder {
        public Builder() {
        }
    }
}
