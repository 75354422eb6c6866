package get.dop.core.managers

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

/**
 * Checks if the detected activity is in vehicle
 */
internal object InVehicleActivityCheck : (ActivityRecognitionResult) -> Boolean {
    /**
     * Only the most probable activity counts. IN_VEHICLE further down the list is ignored.
     */
    override fun invoke(result: ActivityRecognitionResult): Boolean =
            result.mostProbableActivity.type == DetectedActivity.IN_VEHICLE
}
