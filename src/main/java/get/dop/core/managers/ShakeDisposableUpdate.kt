/*
 * Records each shake count in a shared mutable holder and in the saved driving information.
 */
package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference
import get.dop.core.entities.driving.DrivingInformation
import kotlin.jvm.internal.Ref

internal class ShakeDisposableUpdate(
    private val lastShake: Ref.IntRef,
    private val drivingInformationPref: Preference<DrivingInformation>
) : (Int) -> Unit {
    override fun invoke(shake: Int) {
        // A DetectStillDrivingCheck given this same holder compares this value with the shake
        // threshold.
        lastShake.element = shake
        drivingInformationPref.set(drivingInformationPref.get().copy(shake = shake))
    }

}
