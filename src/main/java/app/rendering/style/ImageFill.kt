/*
 * A Fill drawn from an image; BackgroundParams always treats it as not translucent.
 */
package app.rendering.style

class ImageFill(
    val image: ImageParams
) : Fill
