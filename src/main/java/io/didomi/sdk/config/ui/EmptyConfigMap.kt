/*
 * Styled options that are always empty: every getOptions call returns the same empty map held in a
 * field.
 */
package io.didomi.sdk.config.ui

class EmptyConfigMap internal constructor() : UiElement.StyledOptions {

  private val emptyMap = emptyMap<Any?, Any?>()
  override fun getOptions(): Map<*, *> {
    return emptyMap
  }
}
