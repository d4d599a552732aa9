/*
 * Keeps one animator per view id in a concurrent map and drives it from coroutine requests. Every
 * request method except isAnimatingView launches on the given scope and finds the element's or
 * phase's view on the main dispatcher. It then binds, plays or releases the animator stored under
 * that view's id. Binding (bindElementAnimator, startPhaseAnimation) builds an animator through
 * AnimatorFactory, stores it, can wait for layout, and prepares it; later play calls look it up by
 * the same view id. If a play call finds nothing bound, it runs its callbacks at once with no
 * animation, so binds must reach the map first.
 */
package io.bidmachine.rendering.internal.animation

import android.view.View
import animator.Animator
import io.bidmachine.rendering.internal.CoroutineDispatchers
import io.bidmachine.rendering.model.AnimationEventType
import io.bidmachine.util.awaitLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import admodel.AdElement
import admodel.AdPhase
import java.util.concurrent.ConcurrentHashMap

internal class ElementAnimationManager(
    private val scope: CoroutineScope,
    private val dispatchers: CoroutineDispatchers,
) : AnimationController {

    // Animators keyed by the id of the view they are bound to.
    private val animators = ConcurrentHashMap<Int, Animator>()

    /**
     * Suspends the caller until the view's awaitLayout returns on the main dispatcher, so any
     * prepare or play that follows sees a laid-out view.
     */
    private suspend fun awaitLayout(view: View): Unit =
        withContext(dispatchers.main) {
            view.awaitLayout()
        }

    /**
     * Returns null when the element has no view; each caller then does nothing for that request,
     * release included.
     */
    private suspend fun resolveElementView(adElement: AdElement): View? =
        withContext(dispatchers.main) {
            adElement.findView()
        }

    private suspend fun resolvePhaseView(adPhase: AdPhase): View? =
        withContext(dispatchers.main) {
            adPhase.findView()
        }

    override fun startElementAnimation(
        adElement: AdElement,
        eventType: AnimationEventType,
        isReverse: Boolean,
        onStart: Runnable?,
        onEnd: Runnable?,
    ) {
        scope.launch(dispatchers.background) {
            val view = resolveElementView(adElement)
            if (view != null) {
                runAnimation(
                    view,
                    eventType,
                    isReverse,
                    adElement.needsLayout(),
                    onStart,
                    onEnd,
                )
            }
        }
    }

    /**
     * Phase animators always wait for layout before prepare, while element animators wait only
     * when needsLayout is true.
     */
    override fun startPhaseAnimation(
        adPhase: AdPhase,
        eventType: AnimationEventType,
    ) {
        scope.launch(dispatchers.background) {
            val view = resolvePhaseView(adPhase)
            if (view != null) {
                val animator = AnimatorFactory.createPhaseAnimator(adPhase.animations())
                registerAnimator(view, animator, eventType, needsLayout = true)
            }
        }
    }

    override fun bindElementAnimator(
        adElement: AdElement,
        isInitialStateAnimator: Boolean,
        eventType: AnimationEventType,
    ) {
        scope.launch(dispatchers.background) {
            val view = resolveElementView(adElement)
            if (view != null) {
                val animator = AnimatorFactory.createElementAnimator(
                    adElement.animations(),
                    isInitialStateAnimator,
                )
                registerAnimator(view, animator, eventType, adElement.needsLayout())
            }
        }
    }

    override fun releasePhaseAnimator(adPhase: AdPhase) {
        scope.launch(dispatchers.background) {
            val view = resolvePhaseView(adPhase)
            if (view != null) {
                unregisterAnimator(view)
            }
        }
    }

    /**
     * Unlike startElementAnimation, this goes through runAnimationWithStart, which prepares the
     * stored animator again just before it plays.
     */
    override fun playElementAnimation(
        adElement: AdElement,
        eventType: AnimationEventType,
        isInitialStateAnimation: Boolean,
        onStart: Runnable?,
        onEnd: Runnable?,
    ) {
        scope.launch(dispatchers.background) {
            val view = resolveElementView(adElement)
            if (view != null) {
                runAnimationWithStart(
                    view,
                    eventType,
                    isInitialStateAnimation,
                    adElement.needsLayout(),
                    onStart,
                    onEnd,
                )
            }
        }
    }

    override fun releaseElementAnimator(adElement: AdElement) {
        scope.launch(dispatchers.background) {
            val view = resolveElementView(adElement)
            if (view != null) {
                unregisterAnimator(view)
            }
        }
    }

    suspend fun registerAnimator(
        view: View,
        animator: Animator,
        eventType: AnimationEventType,
        needsLayout: Boolean,
    ) {
        // Stored before the layout wait, so a play call arriving during the wait already finds
        // this animator. A later registration for the same id replaces the entry and releases the
        // animator it replaces.
        animators.put(view.id, animator)?.takeIf { it !== animator }?.release()
        // With needsLayout, prepare runs only after this wait, so the animator is prepared against
        // the laid-out view.
        if (needsLayout) awaitLayout(view)
        animator.prepare(view, eventType)
    }

    // Without a bound animator both callbacks are invoked right away.
    suspend fun runAnimation(
        view: View,
        eventType: AnimationEventType,
        isReverse: Boolean,
        needsLayout: Boolean,
        onStart: Runnable?,
        onEnd: Runnable?,
    ) {
        // The lookup happens when the coroutine runs, so the animator is found only if a bind has
        // already stored it.
        val animator = animators[view.id]
        if (animator == null) {
            onStart?.run()
            onEnd?.run()
        } else {
            // There is no prepare here, so the animator plays in whatever state registerAnimator
            // last prepared it for.
            if (needsLayout) awaitLayout(view)
            animator.play(
                view,
                eventType,
                onStart,
                onEnd,
                isReverse,
            )
        }
    }

    /**
     * Uses the same lookup and no-animator fallback as runAnimation, but calls prepare after the
     * layout wait and before play, so every play starts from a fresh prepare for this event type.
     */
    suspend fun runAnimationWithStart(
        view: View,
        eventType: AnimationEventType,
        isReverse: Boolean,
        needsLayout: Boolean,
        onStart: Runnable?,
        onEnd: Runnable?,
    ) {
        val animator = animators[view.id]
        if (animator == null) {
            onStart?.run()
            onEnd?.run()
        } else {
            if (needsLayout) awaitLayout(view)
            animator.prepare(view, eventType)
            animator.play(
                view,
                eventType,
                onStart,
                onEnd,
                isReverse,
            )
        }
    }

    suspend fun unregisterAnimator(view: View) {
        // remove hands back a given animator only once, so this path releases it at most once; a
        // missing entry is ignored.
        animators.remove(view.id)?.release()
    }

    override fun isAnimatingView(viewId: Int): Boolean {
        // Reads the map directly, with no coroutine, so only animators already stored count; the
        // result is false when none is bound or the bound one is not running.
        val animator = animators[viewId]
        return animator?.isRunning() == true
    }

    override fun playPhaseAnimation(
        adPhase: AdPhase,
        eventType: AnimationEventType,
        isReverse: Boolean,
        onStart: Runnable?,
        onEnd: Runnable?,
    ) {
        // Launched on the main dispatcher, not background, so when no animator is bound, onStart
        // and onEnd run on main; the phase view always waits for layout before it plays.
        scope.launch(dispatchers.main) {
            val view = resolvePhaseView(adPhase)
            if (view != null) {
                runAnimation(view, eventType, isReverse, true, onStart, onEnd)
            }
        }
    }

    override fun releaseAll() {
        // Runs on the background dispatcher, so the release and clear finish some time after this
        // call returns; every animator is released before the map is emptied.
        scope.launch(dispatchers.background) {
            animators.values.forEach { it.release() }
            animators.clear()
        }
    }
}
