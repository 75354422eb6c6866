package get.dop.core.managers

import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * If is driving help a little bit the still detected by the beacon
 */
internal class StillDrivingMerger(val detectStillDriving: Observable<Boolean>) : (Boolean) -> ObservableSource<out Boolean> {
    override fun invoke(isDriving: Boolean): ObservableSource<out Boolean> {
        // While driving, this emits true first and then whatever detectStillDriving emits. When
        // not driving, it emits a single false.
        return if (isDriving)
            Observable.just(isDriving).mergeWith(detectStillDriving)
        else Observable.just(isDriving)
    }
}
