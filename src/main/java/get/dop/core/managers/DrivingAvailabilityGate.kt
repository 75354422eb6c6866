/*
 * Maps an availability flag to the stream to follow: the driving observable when available,
 * otherwise a single false.
 */
package get.dop.core.managers

import io.reactivex.Observable
import io.reactivex.ObservableSource

import timber.log.Timber

/**
 * Select output based of availability
 */
internal class DrivingAvailabilityGate(val drivingObs: Observable<Boolean>) : (Boolean) -> ObservableSource<out Boolean> {
    override fun invoke(isAvailable: Boolean) = run {
        Timber.d("${DrivingManager.TAG} - observeOnDrivingChanges: available: $isAvailable")
        // When unavailable, one false is emitted and the stream then completes.
        if (isAvailable) drivingObs else Observable.just(false)
    }
}
