/*
 * Holds one animation's settings: its event, style, optional function, duration and direction.
 */
package app.rendering.style

import io.bidmachine.rendering.model.AnimationDirectionType
import io.bidmachine.rendering.model.AnimationEventType
import io.bidmachine.rendering.model.AnimationFunctionType
import io.bidmachine.rendering.model.AnimationStyleType

class AnimationParams(
        private val event: AnimationEventType,
        val style: AnimationStyleType,
        val function: AnimationFunctionType?,
        val duration: Long,
        direction: AnimationDirectionType?
) {
    /**
     * A null direction is replaced with Left, so readers never see null.
     */
    val direction: AnimationDirectionType = direction ?: AnimationDirectionType.Left
}
