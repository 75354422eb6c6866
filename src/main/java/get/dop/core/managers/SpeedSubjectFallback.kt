/*
 * Logs a failed speed lookup, then pushes a speed of zero into the subject so that subscribers
 * still get a value.
 */
package get.dop.core.managers

import io.reactivex.subjects.PublishSubject
import timber.log.Timber

internal class SpeedSubjectFallback(private val speedSubject: PublishSubject<Float>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.d("${DrivingManager.TAG} - speedWithTimeOut: error: ${error.javaClass} - ${error.message}")
        speedSubject.onNext(0f)
    }

}
