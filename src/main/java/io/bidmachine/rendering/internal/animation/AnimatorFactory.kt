/*
 * Builds Animator instances for ad phases and ad elements. Both public methods go through
 * createAnimator. It seeds a PropertyMapSource with the params' event properties and pairs it with
 * a tag and the phase- or element-specific callback.
 */
package io.bidmachine.rendering.internal.animation

import animator.AnimationCallback
import animator.Animator
import animator.ElementAnimation
import animator.PhaseAnimation
import animator.PropertyMapSource
import io.bidmachine.rendering.model.AdElementParams
import io.bidmachine.rendering.model.AdPhaseParams
import io.bidmachine.util.Tag

internal object AnimatorFactory {
  
  @JvmStatic
  fun createPhaseAnimator(phaseParams: AdPhaseParams): Animator {
    return createAnimator(
      tag = Tag("AdPhaseAnimator"),
      initialPropertyMap = phaseParams.eventProperties(),
      callback = PhaseAnimation(phaseParams),
    )
  }
  
  @JvmStatic
  fun createElementAnimator(elementParams: AdElementParams, showElement: Boolean): Animator {
    // The element id is part of the tag, so an element with id 7 is tagged "AdElementAnimator
    // (7)".
    return createAnimator(
      tag = Tag("AdElementAnimator (${elementParams.id})"),
      initialPropertyMap = elementParams.eventProperties(),
      callback = ElementAnimation(elementParams, showElement),
    )
  }
  
  private fun createAnimator(
    tag: Tag,
    initialPropertyMap: Map<*, *>,
    callback: AnimationCallback,
  ): Animator {
    return Animator(
      tag = tag,
      propertySource = PropertyMapSource(initialPropertyMap),
      callback = callback,
    )
  }
  
}
