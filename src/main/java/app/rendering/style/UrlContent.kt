/*
 * Supplies content from a list of URLs; the single-URL constructor wraps its URL in a one-element
 * list.
 */
package app.rendering.style

class UrlContent(
        val urls: List<String>
) : ContentSource {

    constructor(url: String) : this(listOf(url))
}
