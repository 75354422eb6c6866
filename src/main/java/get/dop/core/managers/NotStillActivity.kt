package get.dop.core.managers

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

/**
 * Checks that the result isn't a single tilting activity
 */
internal object NotStillActivity : (ActivityRecognitionResult) -> Boolean {
    /**
     * This is false only when the single probable activity is TILTING. Several candidates always
     * pass.
     */
    override fun invoke(it: ActivityRecognitionResult): Boolean =
            it.probableActivities.size != 1 ||
                    it.mostProbableActivity.type != DetectedActivity.TILTING
}
