package get.dop.core.managers

import android.content.Context
import get.dop.utils.SettingsManager
import timber.log.Timber

class DataManager(private val context: Context) {

    val speedLimitToSecurize: Int
        get() = SettingsManager.getMaxSpeed(context) + 4

    /**
     * Floored at 5, so a max of 7 gives 5 rather than 3, and a max of 30 gives 26.
     */
    val speedLimitToUnSecurize: Int
        get() = Math.max(SettingsManager.getMaxSpeed(context) - 4, 5)

    val shakeLimitToSecurize: Int
        get() = SettingsManager.getShakeEventsLimit(context)

    val speedLimitNotEnoughShake: Int
        get() = 20

    /**
     * Writes a detection event to the log (and so to the diagnostic log when it is on); a warning
     * when isWarning is true.
     */
    fun logEvent(message: String, isWarning: Boolean) {
        if (isWarning) Timber.w("DataManager - %s", message) else Timber.i("DataManager - %s", message)
    }
}
