/*
 * Stores a name lowercased with the English locale, so "Close" and "CLOSE" both become "close".
 */
package app.rendering.style

import java.util.Locale

class NormalizedName(
    name: String
) {
    val name = name.toLowerCase(Locale.ENGLISH)
}
