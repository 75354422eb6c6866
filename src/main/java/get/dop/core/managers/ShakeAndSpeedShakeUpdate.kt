/*
 * Writes each shake count into the saved driving information; the rest of the stored value is
 * copied unchanged.
 */
package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference
import get.dop.core.entities.driving.DrivingInformation

internal class ShakeAndSpeedShakeUpdate
    (private val drivingInformationPref: Preference<DrivingInformation>) : (Int) -> Unit {
    override fun invoke(shake: Int) {
        drivingInformationPref.set(drivingInformationPref.get().copy(shake = shake))
    }
}
