/*
 * Gives one shared interstitial loader that routes every loadAd request into the inherited
 * loadFullScreenAd, wrapping the caller's callback in an InterstitialLoadListener, while
 * getNewAdInstance builds a DorlebexInterstitialAd from the activity, instance id and bid
 * response.
 */
package net.dorlebex.ads.fullscreen.interstial

import android.app.Activity
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAd
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAdLoader
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class DorlebexInterstitialAdLoader private constructor() : KPFullScreenAdLoader() {

    companion object {
        /**
         * Built on first access under a lock, so threads racing on that first access still get one
         * instance, and the private constructor stops other code from making a second one.
         */
        val instance: DorlebexInterstitialAdLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DorlebexInterstitialAdLoader()
        }
    }

    override fun getNewAdInstance(
        activity: Activity,
        instanceId: String,
        rtbResponse: String
    ): KPFullScreenAd {
        // Each call builds a new DorlebexInterstitialAd from the given arguments.
        return DorlebexInterstitialAd(activity, instanceId, rtbResponse)
    }

    internal fun loadAd(
        activity: Activity,
        instanceId: String,
        rtbResponse: String = "",
        callback: DorlebexInterstitialAdCallback
    ) {
        this.loadFullScreenAd(activity, instanceId, rtbResponse, InterstitialLoadListener(callback))
    }
}
