package com.fyber.marketplace.fairbid.impl;

import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.interfaces.c_2;
import com.fyber.inneractive.sdk.util.r_2;
import com.fyber.marketplace.fairbid.bridge.MarketplaceAdLoadError;

import request.LoadListener;
import request.UnitConfigProvider;
import result.LoadedAd;

/**
 * Base loader. Each finished ad is kept in field a and passed to the subclass through a(e,
 * LoadedAd); a failed load's error goes to a(e, MarketplaceAdLoadError).
 */
public abstract class e {
    /**
     * a_2 sets this on success just before the subclass handler runs.
     */
    LoadedAd a;
    protected String c;
    boolean b;
    UnitConfigProvider d;

    // Schedules the load task only when both a response and an ad session are present.
    public static void _access$000(e adLoader, InneractiveUnitController controller, LoadListener listener,
            com.fyber.inneractive.sdk.response.e response, c_2 adSession) {
        if (response != null && adSession != null) {
            r_2.b.post(new b_2(adLoader, controller, listener, response, adSession));
        }
    }

    public abstract void a(e adLoader, LoadedAd loadedAd);

    public abstract void a(e adLoader, MarketplaceAdLoadError loadError);
}
