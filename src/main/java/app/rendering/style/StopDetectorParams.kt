/*
 * Carries stop-detector settings, among them a duration in milliseconds, a visible ratio, a
 * threshold and an untyped list of algorithms.
 */
package app.rendering.style

import io.bidmachine.rendering.model.StopDetectorAfter

class StopDetectorParams(
        val durationMillis: Long,
        val visibleRatio: Double,
        val looping: Boolean,
        val stopOnFinish: Boolean,
        val stopAfter: StopDetectorAfter,
        val threshold: Double,
        val algorithms: List<*>
)
