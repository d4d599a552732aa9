/*
 * Names an action with an optional, untyped parameter map that may be null.
 */
package app.rendering.style

class NamedAction(
        val name: String,
        val params: Map<*, *>?
)
