package get.dop.core.entities.sensors

import com.google.android.gms.location.ActivityRecognitionResult

/**
 * Play Services documents a confidence of 75 or more as very likely.
 */
const val SURE_ACTIVITY_MIN_CONFIDENCE = 75

/**
 * The DetectedActivity type of the most probable activity.
 */
val ActivityRecognitionResult.type: Int
    get() = mostProbableActivity.type

val ActivityRecognitionResult.isSure: Boolean
    get() = mostProbableActivity.confidence >= SURE_ACTIVITY_MIN_CONFIDENCE
