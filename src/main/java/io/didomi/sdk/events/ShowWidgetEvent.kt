/*
 * An event carrying an optional widget id and layer name; @JvmOverloads lets Java callers leave
 * out trailing arguments, which then default to null.
 */
package io.didomi.sdk.events

import androidx.annotation.Keep

@Keep
class ShowWidgetEvent @JvmOverloads constructor(
    val widgetId: String? = null,
    val layerName: String? = null
) : Event
