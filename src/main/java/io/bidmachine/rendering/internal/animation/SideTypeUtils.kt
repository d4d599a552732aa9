package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.model.SideType
import app.rendering.style.LayoutParams

internal object SideTypeUtils {

    // The first side that is set decides; null when neither is set.
    @JvmStatic
    fun resolveEndSide(layoutParams: LayoutParams): SideType? {
        if (layoutParams.leftSide != null) {
            // When both left and right are set, left wins and right is never read.
            return layoutParams.leftSide?.side
        } else if (layoutParams.rightSide != null) {
            return layoutParams.rightSide?.side
        }
        return null
    }

    // The first side that is set decides; null when neither is set.
    @JvmStatic
    fun resolveStartSide(layoutParams: LayoutParams): SideType? {
        if (layoutParams.topSide != null) {
            // Top takes precedence over bottom; bottom is read only when top is unset.
            return layoutParams.topSide?.side
        } else if (layoutParams.bottomSide != null) {
            return layoutParams.bottomSide?.side
        }
        return null
    }

}
