/*
 * Pairs a speed with a shake count, in that order, after casting both to Float and Int.
 */
package get.dop.core.managers

import io.reactivex.functions.BiFunction

internal class ShakeAndSpeedCombiner<T1, T2, R> : BiFunction<T1, T2, R> {
    override fun apply(speed: T1, shake: T2): R {
        val shakes = shake as Int
        val speedValue = speed as Float
        return (speedValue to shakes) as R
    }
}
