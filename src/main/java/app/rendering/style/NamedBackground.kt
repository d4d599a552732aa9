/*
 * A Background referred to only by name; the name is stored as given, without lowercasing.
 */
package app.rendering.style

class NamedBackground(
    val name: String
) : Background
