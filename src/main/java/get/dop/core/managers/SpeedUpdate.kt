/*
 * Logs each speed reading and stores it in the saved driving information.
 */
package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference
import get.dop.core.entities.driving.DrivingInformation
import timber.log.Timber

internal class SpeedUpdate
    (private val drivingInformationPref: Preference<DrivingInformation>) : (Float) -> Unit {
    override fun invoke(speed: Float) {
        Timber.d("${DrivingManager.TAG} - speedWithTimeOut: speed: $speed")
        // The stored value is read, copied with the new speed and written back, so the shake and
        // activity fields are kept.
        drivingInformationPref.set(drivingInformationPref.get().copy(speed = speed))
    }
}
