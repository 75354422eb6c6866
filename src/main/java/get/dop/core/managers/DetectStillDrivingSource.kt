package get.dop.core.managers

import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Maps each still-driving flag to the source that is switched to or merged in.
 */
internal object DetectStillDrivingSource : (Boolean) -> ObservableSource<out Boolean> {
    override fun invoke(isStillDriving: Boolean): ObservableSource<out Boolean> =
        if (isStillDriving) {
            // The never-completing source keeps the merged stream open while still driving
            Observable.just(isStillDriving)
                .mergeWith(Observable.create { })
        } else {
            // When not driving, the flag is emitted once and the source completes.
            Observable.just(isStillDriving)
        }
}
