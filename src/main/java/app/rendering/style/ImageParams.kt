/*
 * Describes an image by how it is scaled and by the holder its content comes from.
 */
package app.rendering.style

import io.bidmachine.rendering.model.ScaleType

class ImageParams(
        val scaleType: ScaleType,
        val resource: ContentHolder
)
