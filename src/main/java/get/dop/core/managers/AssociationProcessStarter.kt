/*
 * Starts an association run for a fixed badge list and holds the shared inProgress flag true while
 * it runs, so code reading the same BooleanRef sees a run underway.
 */
package get.dop.core.managers

import get.dop.utils.DopBeacon

import io.reactivex.ObservableSource

import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Starts AssociationProcess with the associated badges
 */
internal class AssociationProcessStarter(
    val inProgress: BooleanRef,
    val drivingManager: DrivingManager,
    val associatedBadges: List<DopBeacon>
) : (Boolean) -> ObservableSource<out DopBeacon> {
    /**
     * The trigger value is ignored.
     */
    override fun invoke(trigger: Boolean): ObservableSource<out DopBeacon> =
        run {
            inProgress.element = true
            // Errors become completion, so a failed association ends quietly.
            drivingManager.associationProcess(associatedBadges)
                .onErrorComplete().toObservable()
                .doFinally {
                    // Runs on completion or disposal, so the flag is always cleared.
                    inProgress.element = false
                }
        }
}
