/*
 * Rejects activity results whose only probable activity is TILTING; all other results pass.
 */
package get.dop.core.managers

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

/**
 * Checks that the result isn't a single tilting activity
 */
internal object NotSingleTiltingActivity : (ActivityRecognitionResult) -> Boolean {
    /**
     * A TILTING top result still passes when other activities are also listed, for example two
     * entries.
     */
    override fun invoke(result: ActivityRecognitionResult): Boolean =
            result.probableActivities.size != 1 ||
                    result.mostProbableActivity.type != DetectedActivity.TILTING
}
