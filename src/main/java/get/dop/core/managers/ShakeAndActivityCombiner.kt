/*
 * Pairs a recognition result's most probable activity type with a shake count, as a combining
 * function over two streams.
 */
package get.dop.core.managers

import com.google.android.gms.location.ActivityRecognitionResult
import io.reactivex.functions.BiFunction

internal class ShakeAndActivityCombiner<T1, T2, R> : BiFunction<T1, T2, R> {
    override fun apply(ar: T1, shake: T2): R {
        // The arguments are cast, so a non-Int shake or another result type throws
        // ClassCastException.
        val shakes = shake as Int
        val result = ar as ActivityRecognitionResult
        return (result.mostProbableActivity.type to shakes) as R
    }

}
