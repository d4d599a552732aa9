/*
 * A Background drawn from one ColorValue, the color counterpart of ImageBackground and
 * NamedBackground.
 */
package app.rendering.style

class ColorBackground(
    val color: ColorValue
) : Background
