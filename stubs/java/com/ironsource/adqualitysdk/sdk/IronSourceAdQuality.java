// Stand-in for the ironSource AdQuality SDK, which cannot run here: only the members the project calls.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

/** Ad quality monitoring is a service of the network, which is not here. */
public class IronSourceAdQuality {
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return instance;
    }

    public void initialize(Context context, String key, ISAdQualityConfig config) {
    }
}
