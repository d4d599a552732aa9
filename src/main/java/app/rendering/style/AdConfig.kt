/*
 * Collects the settings for one ad: cache type, an ordered queue of phase parameters, visibility,
 * orientation, background and custom parameters. Callers chain the Builder's setters, each of
 * which returns the builder, and then call build. build fills in cache type and visibility when
 * they were never set, while the other optional values stay null.
 */
package app.rendering.style

import io.bidmachine.rendering.internal.h_2
import io.bidmachine.rendering.model.AdPhaseParams
import io.bidmachine.rendering.model.CacheType
import io.bidmachine.rendering.model.Orientation
import io.bidmachine.util.setSafely
import java.util.HashMap
import java.util.LinkedList
import java.util.Queue

class AdConfig(
        val cacheType: CacheType,
        val phaseParamsQueue: Queue<AdPhaseParams>,
        val visibilityParams: VisibilityParams,
        val phaseParams: AdPhaseParams?,
        val orientation: Orientation?,
        val background: BackgroundParams?,
        private val customParams: Map<*, *>
) {

    /**
     * Each builder creates one queue and one map and hands them as they are to every AdConfig it
     * builds. Later addPhaseParams or setCustomParams calls therefore also change configs that
     * were already built.
     */
    class Builder {

        private var cacheType: CacheType? = null
        /**
         * A LinkedList queue keeps phases in the order they were added.
         */
        private val phaseParamsQueue: Queue<AdPhaseParams> = LinkedList()
        private var visibilityParams: VisibilityParams? = null
        private val customParams = HashMap<Any, Any?>()
        private var phaseParams: AdPhaseParams? = null
        private var orientation: Orientation? = null
        private var background: BackgroundParams? = null

        fun setCacheType(cacheType: CacheType) = apply {
            this.cacheType = cacheType
        }

        fun addPhaseParams(adPhaseParams: AdPhaseParams) = apply {
            this.phaseParamsQueue.add(adPhaseParams)
        }

        fun setVisibilityParams(visibilityParams: VisibilityParams?) = apply {
            this.visibilityParams = visibilityParams
        }

        fun setCustomParams(map: Map<*, *>?) = apply {
            this.customParams.setSafely(map)
        }

        fun setPhaseParams(adPhaseParams: AdPhaseParams?) = apply {
            this.phaseParams = adPhaseParams
        }

        fun setOrientation(orientation: Orientation?) = apply {
            this.orientation = orientation
        }

        fun setBackground(background: BackgroundParams?) = apply {
            this.background = background
        }

        /**
         * cacheType falls back to h_2.a.d() and visibilityParams to a VisibilityParams from an
         * empty builder, so neither is ever null in the result.
         */
        fun build(): AdConfig {
            return AdConfig(
                    cacheType = cacheType ?: h_2.a.d(),
                    phaseParamsQueue = phaseParamsQueue,
                    visibilityParams = visibilityParams ?: VisibilityParams.Builder().build(),
                    phaseParams = phaseParams,
                    orientation = orientation,
                    customParams = customParams,
                    background = background
            )
        }
    }

}
