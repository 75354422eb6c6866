/*
 * Passes each speed value on to the subject so that its subscribers receive it.
 */
package get.dop.core.managers

import io.reactivex.subjects.PublishSubject

internal class SpeedSubjectNext
    (private val speedSubject: PublishSubject<Float>) : (Float) -> Unit {
    override fun invoke(speed: Float) {
        speedSubject.onNext(speed)
    }

}
