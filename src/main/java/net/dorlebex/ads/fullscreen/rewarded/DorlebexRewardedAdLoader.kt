/*
 * Holds one shared rewarded loader whose loadAd wraps the caller's callback in a
 * RewardedLoadListener before passing the request to the inherited loadFullScreenAd, while
 * getNewAdInstance builds a DorlebexRewardedAd from the same three arguments.
 */
package net.dorlebex.ads.fullscreen.rewarded

import android.app.Activity
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAd
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAdLoader
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class DorlebexRewardedAdLoader private constructor() : KPFullScreenAdLoader() {

    companion object {
        /**
         * Created lazily under a lock on first use, so concurrent first calls still share a single
         * loader, and the private constructor keeps other code from creating another.
         */
        val instance: DorlebexRewardedAdLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DorlebexRewardedAdLoader()
        }
    }

    override fun getNewAdInstance(
        activity: Activity,
        instanceId: String,
        rtbResponse: String
    ): KPFullScreenAd {
        // Each call builds a new DorlebexRewardedAd from the given arguments.
        return DorlebexRewardedAd(activity, instanceId, rtbResponse)
    }

    internal fun loadAd(
        activity: Activity,
        instanceId: String,
        rtbResponse: String = "",
        callback: DorlebexRewardedAdCallback
    ) {
        this.loadFullScreenAd(activity, instanceId, rtbResponse, RewardedLoadListener(callback))
    }
}
