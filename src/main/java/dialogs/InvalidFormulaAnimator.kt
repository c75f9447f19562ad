/*
 * Runs the second half of the not-valid flash. The fade-in ends here, and this listener then
 * starts a delayed fade-out on the same view, using the shared flag to tell the two stages apart.
 */
package dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlin.jvm.internal.Ref

/**
 * Listener for last stage of Formula invalid message animation.
 */
class InvalidFormulaAnimator(internal var notify: Ref.BooleanRef, private val dialog: FormulaDialog): AnimatorListenerAdapter() {

    /**
     * The view's animator keeps this listener, so the end of the fade-out also arrives here. The
     * else branch clears the delay and the listener.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (notify.element) {
            val ninetyFlip = dialog.notValidView
                ?.animate()
                ?.alpha(0f)
                ?.setDuration(100)
                ?.setStartDelay(700)
            ninetyFlip?.start()
            notify.element = false
        }
        else {
            dialog.notValidView
                ?.animate()
                ?.setStartDelay(0)
                ?.setListener(null)
        }
    }
}
