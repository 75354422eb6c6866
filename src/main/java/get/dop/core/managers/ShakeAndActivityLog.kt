/*
 * Writes each activity type and shake count pair to the debug log, tagged with the driving
 * manager's tag.
 */
package get.dop.core.managers

import kotlin.Pair
import timber.log.Timber

internal object ShakeAndActivityLog: (Pair<Int, Int>) -> Unit {
    override fun invoke(value: Pair<Int, Int>) {
        Timber.d("${DrivingManager.TAG} - observeShakeAndActivityChanges: value: $value")
    }
}
