/*
 * Applies the still-driving verdict by resetting the stored speed to zero and setting the smart
 * unlock setting's active flag to the verdict.
 */
package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference
import get.dop.core.entities.driving.DrivingInformation
import get.dop.core.entities.settings.SmartUnlockSetting
import timber.log.Timber

internal class DetectStillDrivingUpdate(
    private val drivingInformationPref: Preference<DrivingInformation>,
    private val smartUnlockSettingPref: Preference<SmartUnlockSetting>
) : (Boolean) -> Unit {
    override fun invoke(detectStillDriving: Boolean) {
        Timber.d("observeOnSmartDrivingChangesWithSpeed: detectStillDriving: $detectStillDriving")
        // Both preferences are read, copied and written back, so fields other than speed and
        // active keep their stored values.
        drivingInformationPref.set(drivingInformationPref.get().copy(speed = 0f))
        smartUnlockSettingPref.set(smartUnlockSettingPref.get().copy(active = detectStillDriving))
    }

}
