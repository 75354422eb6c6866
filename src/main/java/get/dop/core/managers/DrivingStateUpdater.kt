/*
 * Writes each driving value into a shared BooleanRef, where other holders read the latest state.
 */
package get.dop.core.managers

import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Updates driving state variable
 */
internal class DrivingStateUpdater(val isDriving: BooleanRef) : (Boolean) -> Unit {
    override fun invoke(driving: Boolean) {
        isDriving.element = driving
    }
}
