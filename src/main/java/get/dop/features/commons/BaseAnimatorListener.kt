/*
 * Gives every Animator.AnimatorListener callback an empty body, so subclasses override only the
 * animation events they care about.
 */
package get.dop.features.commons

import android.animation.Animator

abstract class BaseAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
