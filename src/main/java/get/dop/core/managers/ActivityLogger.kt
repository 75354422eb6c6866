/*
 * Logs an activity-recognition result at debug level through Timber, tagged with
 * DrivingManager.TAG, as a function object usable wherever an (ActivityRecognitionResult) -> Unit
 * is expected.
 */
package get.dop.core.managers

import com.google.android.gms.location.ActivityRecognitionResult

import timber.log.Timber

/**
 * Log most probable activity and probable activities list
 */
internal object ActivityLogger : (ActivityRecognitionResult) -> Unit {
    /**
     * Each probable activity becomes a type-to-confidence pair, so every candidate shows beside
     * the top type.
     */
    override fun invoke(result: ActivityRecognitionResult) =
        Timber.d(
            "${DrivingManager.TAG} - observeOnDrivingChanges (without badge): " +
                    "mostProbable: ${result.mostProbableActivity.type} - " +
                    "list: ${result.probableActivities.map { it.type to it.confidence }}"
        )
}
