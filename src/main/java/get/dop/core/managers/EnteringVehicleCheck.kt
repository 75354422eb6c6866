package get.dop.core.managers

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

/**
 * Checks if the user is entering a vehicle
 */
internal object EnteringVehicleCheck : (ActivityRecognitionResult) -> Boolean {
    /**
     * Only the most probable activity is checked. Lower-ranked IN_VEHICLE entries do not count.
     */
    override fun invoke(result: ActivityRecognitionResult): Boolean =
            result.mostProbableActivity.type == DetectedActivity.IN_VEHICLE
}
