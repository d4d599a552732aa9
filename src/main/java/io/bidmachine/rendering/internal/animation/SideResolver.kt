/*
 * Adds SideParams extension functions that pick a side type for the start edge and for the end
 * edge.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.model.SideType
import layout.SideParams

/**
 * Resolves side types from [SideParams].
 */
internal abstract class SideResolver {
  
  companion object {
    
    @JvmStatic
    fun SideParams.resolveStartSide(): SideType? {
      // Takes the side type of the first non-null of primary, secondary and fallback, and returns
      // null only when all three are null.
      return when {
        startPrimary() != null -> startPrimary()!!.sideType()
        startSecondary() != null -> startSecondary()!!.sideType()
        startFallback() != null -> startFallback()!!.sideType()
        else -> null
      }
    }
    
    @JvmStatic
    fun SideParams.resolveEndSide(): SideType? {
      return when {
        endPrimary() != null -> endPrimary()!!.sideType()
        endSecondary() != null -> endSecondary()!!.sideType()
        endFallback() != null -> endFallback()!!.sideType()
        else -> null
      }
    }
    
  }
  
}
