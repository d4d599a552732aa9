/*
 * Runnable that e._access$000 posts once a load response and an ad session both exist, and it runs
 * one ad load. run looks up the unit config through the loader's provider d, then fills a
 * request-parameter object from the response and the publisher id, and starts the k_2 flow. The
 * a_2 callback it passes in reports the ad or the error back to loader d, and a_2 also reads
 * fields c and b of this task to build the LoadedAd.
 */
package com.fyber.marketplace.fairbid.impl;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.config.global.r_2;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.flow.k_2;
import com.fyber.inneractive.sdk.interfaces.c_2;
import com.fyber.inneractive.sdk.util.IAlog;

import request.LoadListener;

public final class b_2 implements Runnable {
    public final c_2 b;
    public final InneractiveUnitController c;
    public final e d;
    public final com.fyber.inneractive.sdk.response.e a;

    public b_2(e adLoader, InneractiveUnitController controller, LoadListener listener,
            com.fyber.inneractive.sdk.response.e response, c_2 adSession) {
        this.d = adLoader;
        this.a = response;
        this.b = adSession;
        this.c = controller;
    }

    @Override
    public final void run() {
        e adLoader = this.d;
        // The key is the loader's string c. A provider such as g_2 returns null for a key it holds
        // no entry for.
        r_2 config = adLoader.d.a(adLoader.c);
        if (config == null) {
            // With no config for the key, r_2.a() is used, so the flow below is never given a null
            // config.
            config = r_2.a();
        }
        com.fyber.inneractive.sdk.response.e response = this.a;
        com.fyber.inneractive.sdk.config.global.e requestParams = new com.fyber.inneractive.sdk.config.global.e();
        ImpressionData impressionData = response.r;
        // The demand id stays null when the response carries no impression data.
        requestParams.a = impressionData != null ? impressionData.getDemandId() : null;
        try {
            // A non-numeric publisher id makes Long.valueOf throw NumberFormatException, which is
            // logged; field b is then left unset and the load still goes ahead.
            requestParams.b = Long.valueOf(IAConfigManager.M.d);
        } catch (NumberFormatException unused) {
            IAlog.a("invalid publisherId", new Object[0]);
        }
        config.a(requestParams);
        c_2 adSession = this.b;
        com.fyber.inneractive.sdk.response.e loadResponse = this.a;
        boolean useCache = this.d.b;
        a_2 adLoadCallback = new a_2(this);
        // The session must really be a k_2, or this cast throws ClassCastException.
        k_2 flow = (k_2) adSession;
        // Copies the loader's flag b into the flow before a(...) starts, so the load sees it.
        flow.h = useCache;
        flow.a(null, loadResponse, config, adLoadCallback, null);
    }
}
