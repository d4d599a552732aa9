/*
 * Pairs a side type with a target name that is lowercased with the English locale.
 */
package app.rendering.style

import io.bidmachine.rendering.model.SideType
import java.util.Locale

class TargetSide(
        val side: SideType,
        target: String
) {
    val name = target.toLowerCase(Locale.ENGLISH)
}
