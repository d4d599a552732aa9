/*
 * A Fill made from one ColorValue; BackgroundParams reads its translucent flag.
 */
package app.rendering.style

class ColorFill(
    val color: ColorValue
) : Fill
