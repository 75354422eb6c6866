package get.dop.core.managers

import get.dop.core.entities.badge.BadgePolicy

import io.reactivex.Observable
import io.reactivex.ObservableSource

import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Map speed and shake level to the driving state
 */
internal class DrivingSpeedDecider(val manager: DrivingManager, val badgePolicy: BadgePolicy, val isDriving: BooleanRef) : (Pair<Float, Int>) -> ObservableSource<out Boolean> {
    override fun invoke(speedAndShake: Pair<Float, Int>): ObservableSource<out Boolean> = with(speedAndShake) {
        // Branch order matters because the first match wins. A speed at or above the securize
        // limit with shake at or below the threshold falls through to the later checks. Empty
        // emits nothing, so the current state is kept.
        when {
            // init conf to securize if exceed limit
            first >= manager.dataManager.speedLimitToSecurize &&
                    second > badgePolicy.shakeThreshold -> Observable.just(true)
            // desinit conf to securize if less of limit
            first <= manager.dataManager.speedLimitToUnSecurize -> Observable.just(false)
            // if wasDriving speed not enought and also shake level
            isDriving.element && first < manager.dataManager.speedLimitNotEnoughShake &&
                    second <= manager.dataManager.shakeLimitToSecurize -> Observable.just(false)
            else -> Observable.empty<Boolean>()
        }
    }
}
