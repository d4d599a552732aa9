/*
 * Wraps a single Background as its source; BackgroundParams uses it as its fill holder.
 */
package app.rendering.style

class BackgroundHolder(
        val source: Background
)
