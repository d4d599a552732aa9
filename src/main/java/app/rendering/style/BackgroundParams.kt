/*
 * Describes a background's opacity and fill, and works out whether it is translucent.
 */
package app.rendering.style

class BackgroundParams(
        val opacity: Float,
        val background: Fill? = null,
        val fill: BackgroundHolder? = null
) {

    /**
     * Only a ColorFill reports its color's flag; an ImageFill, a null background or the fill
     * holder give false.
     */
    val translucent: Boolean = if (background is ColorFill) {
        background.color.translucent
    } else {
        false
    }
}
