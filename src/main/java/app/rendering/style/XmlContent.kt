/*
 * Supplies content as an XML string, one of the ContentSource kinds.
 */
package app.rendering.style

class XmlContent(
    private val xml: String
) : ContentSource
