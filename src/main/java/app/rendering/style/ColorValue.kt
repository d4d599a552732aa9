/*
 * Pairs a color source with a translucent flag, which is false when omitted.
 */
package app.rendering.style

class ColorValue(
        val source: ColorSource,
        val translucent: Boolean = false
)
