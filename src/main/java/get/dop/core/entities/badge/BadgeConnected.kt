/*
 * Wraps a scanned badge with its BLE device and open connection, enables features by firmware
 * version and model, and tracks whether the badge is shaking or still by comparing shake readings
 * with a limit.
 */
package get.dop.core.entities.badge

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import get.dop.utils.DopBeacon

data class BadgeConnected(
    val badge: DopBeacon,
    var device: RxBleDevice,
    var connection: RxBleConnection,
) {

    var state: BadgeState? = null
    var physicalInformation: PhysicalInformation? = null

    fun hasShake() = badge.firmware >= BadgeConnected.SHAKE_SYSTEM_MIN_VERSION

    fun hasSleep() = badge.firmware >= SLEEP_COMMAND_AVAILABLE_MIN_VERSION

    /**
     * True only for omwave-model badges at firmware 14 or above; hasClipping reuses this same
     * check.
     */
    fun hasPhysicalInformation() =
        (badge.firmware >= PHYSICAL_INFORMATION_MIN_VERSION && badge.model == OMWAVE_MODEL)

    fun hasClipping() =
        hasPhysicalInformation()

    // Replaces the state only when the shake level crosses into a different state type
    fun updateState(shake: Int, limit: Int) {
        // Example with limit 10: a shake of 12 starts SHAKING and stamps the time, and later
        // readings above 10 keep that start time.
        if (shake > limit && (state == null || state?.type != BadgeState.SHAKING)) {
            state = BadgeState(BadgeState.SHAKING, System.currentTimeMillis())
        } else if (shake <= limit && state?.type != BadgeState.STILL) {
            state = BadgeState(BadgeState.STILL, System.currentTimeMillis())
        }
    }

    companion object {
        val SHAKE_SYSTEM_MIN_VERSION = 7
        val SLEEP_COMMAND_AVAILABLE_MIN_VERSION = 9
        val PHYSICAL_INFORMATION_MIN_VERSION = 14
        val CLIPPING_MIN_VERSION = 14
        val OMWAVE_MODEL = "omwave"
    }
}
