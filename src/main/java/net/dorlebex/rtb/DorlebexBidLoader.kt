package net.dorlebex.rtb

import com.kpadplayer.sdk.rtb.KPBid
import com.kpadplayer.sdk.rtb.KPBidLoader
import com.kpadplayer.sdk.rtb.KPBidManager
import kotlin.LazyThreadSafetyMode
import kotlin.lazy
import net.dorlebex.sdk.Dorlebex

/**
 * There is one shared instance, built lazily under a lock, which reads Dorlebex.apiManager at first
 * access.
 */
class DorlebexBidLoader private constructor() : KPBidLoader(Dorlebex.apiManager) {

    companion object {
        val instance: DorlebexBidLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DorlebexBidLoader()
        }
    }

    override fun getNewBidInstance(bidManager: KPBidManager): KPBid {
        return DorlebexBid(bidManager)
    }

}
