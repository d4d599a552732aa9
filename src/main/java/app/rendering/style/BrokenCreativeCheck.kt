/*
 * Groups the switch, the algorithm parameters and a delay in milliseconds for a broken-creative
 * check.
 */
package app.rendering.style

class BrokenCreativeCheck(
        val enabled: Boolean,
        val algorithmParams: BrokenCreativeParams,
        val delayMillis: Long
)
