/*
 * Supplies content as a base64 string, one of the ContentSource kinds.
 */
package app.rendering.style

class Base64Content(
    val base64: String
) : ContentSource
