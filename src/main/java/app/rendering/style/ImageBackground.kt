/*
 * A Background drawn from an image described by ImageParams.
 */
package app.rendering.style

class ImageBackground(
    val image: ImageParams
) : Background
