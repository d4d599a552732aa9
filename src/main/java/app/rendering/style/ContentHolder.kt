/*
 * Wraps one ContentSource, such as HTML, URL or base64 content; ImageParams uses it as its
 * resource.
 */
package app.rendering.style

class ContentHolder(
        val source: ContentSource
)
