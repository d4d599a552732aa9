/*
 * Supplies content as an HTML string, one of the ContentSource kinds.
 */
package app.rendering.style

class HtmlContent(
    val html: String
) : ContentSource
