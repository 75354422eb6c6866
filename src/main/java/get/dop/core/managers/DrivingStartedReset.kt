package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference

import get.dop.core.entities.settings.SmartUnlockSetting

import timber.log.Timber

/**
 * Reset starting driving state
 */
internal class DrivingStartedReset(val smartUnlockSettingPref: Preference<SmartUnlockSetting>) : (Boolean) -> Unit {
    override fun invoke(hasStartedDriving: Boolean) {
        // The value is only logged. active is cleared whether it is true or false.
        Timber.d("observeOnSmartDrivingChangesWithSpeed: haStartedDriving: $hasStartedDriving")
        smartUnlockSettingPref.set(
            smartUnlockSettingPref.get().copy(
                active = null
            )
        )
    }
}
