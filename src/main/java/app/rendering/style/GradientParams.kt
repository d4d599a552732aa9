/*
 * Describes a gradient by its type, its direction and an untyped list of colors kept in the given
 * order.
 */
package app.rendering.style

import io.bidmachine.rendering.model.GradientDirection
import io.bidmachine.rendering.model.GradientType

class GradientParams(
        val type: GradientType,
        val direction: GradientDirection,
        val colors: List<*>
)
