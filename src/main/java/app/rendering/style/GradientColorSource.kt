/*
 * A ColorSource whose color is a gradient described by GradientParams.
 */
package app.rendering.style

class GradientColorSource(
    val gradient: GradientParams
) : ColorSource
