/*
 * Playing this task starts its ad element; any Throwable from start, errors included, is caught
 * and passed to n_2.b rather than thrown from play.
 */
package ad.playback

import io.bidmachine.rendering.internal.n_2
import tasks.BaseTask
import elements.AdElement

class AdPlaybackTask(private val adElement: AdElement) : BaseTask() {

    override fun play() {
        try {
            adElement.start()
        } catch (e: Throwable) {
            n_2.b(e)
        }
    }
}
