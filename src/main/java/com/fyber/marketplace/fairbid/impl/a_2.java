package com.fyber.marketplace.fairbid.impl;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveInfrastructureError;
import com.fyber.inneractive.sdk.flow.k_2;
import com.fyber.marketplace.fairbid.bridge.MarketplaceAdLoadError;

import result.LoadedAd;

/**
 * Load callback that b_2.run creates for one task. It reports the outcome, the ad or the load
 * error, back to that task's loader.
 */
public final class a_2 implements com.fyber.inneractive.sdk.interfaces.a_2 {
    public final b_2 a;

    public a_2(b_2 task) {
        this.a = task;
    }

    @Override
    public final void a(InneractiveAdRequest inneractiveAdRequest) {
        b_2 adLoadTask = this.a;
        // The ad is stored on the loader before the handler call below, which reads it back from
        // the loader.
        adLoadTask.d.a = new LoadedAd(adLoadTask.c, ((k_2) adLoadTask.b).c);
        e adLoader = this.a.d;
        adLoader.a(adLoader, adLoader.a);
    }

    @Override
    public final void a(InneractiveInfrastructureError inneractiveInfrastructureError) {
        this.a.getClass();
        MarketplaceAdLoadError loadError = MarketplaceAdLoadError.RESPONSE_VALIDATION_FAILED;
        e adLoader = this.a.d;
        adLoader.a(adLoader, loadError);
    }
}
