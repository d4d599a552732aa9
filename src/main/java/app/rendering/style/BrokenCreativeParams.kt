/*
 * Carries a broken-creative algorithm type with a primary and a secondary float value.
 */
package app.rendering.style

import io.bidmachine.rendering.model.BrokenCreativeAlgorithmType

class BrokenCreativeParams(
        val type: BrokenCreativeAlgorithmType,
        val primaryValue: Float,
        val secondaryValue: Float
)
