/*
 * Binds an event type to a source name and its task parameters.
 */
package app.rendering.style

import io.bidmachine.rendering.model.EventType
import java.util.Locale

class EventConfig(
        val eventType: EventType,
        source: String,
        val eventTaskParams: List<*>
) {
    /**
     * Lowercased with the English locale so the stored value does not change with the device
     * locale.
     */
    val source = source.toLowerCase(Locale.ENGLISH)
}
