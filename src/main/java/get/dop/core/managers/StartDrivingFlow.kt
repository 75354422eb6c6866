package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference

import get.dop.core.entities.settings.SmartUnlockSetting

import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Launches the flow to detect driving (and still)
 */
internal class StartDrivingFlow(
    val smartUnlockSettingPref: Preference<SmartUnlockSetting>,
    val detectStartDriving: Observable<Boolean>,
    val detectStillDriving: Observable<Boolean>
) : (Long) -> ObservableSource<out Boolean> {
    override fun invoke(smartUnlockTime: Long): ObservableSource<out Boolean> {
        // Each tick clears active before the flow starts. The Long value itself is ignored.
        smartUnlockSettingPref.set(
            smartUnlockSettingPref.get().copy(
                active = null
            )
        )
        val merger = StillDrivingMerger(detectStillDriving)
        // startWith(false) gives a known initial state. repeat resubscribes after completion and
        // retry after an error, so the flow keeps running.
        return detectStartDriving
            .startWith(false)
            .flatMap { merger(it) }
            .repeat()
            .retry()
    }
}
