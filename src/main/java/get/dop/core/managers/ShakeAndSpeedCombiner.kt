package get.dop.core.managers

import io.reactivex.functions.BiFunction

/**
 * Pairs speed with shake; the inputs must be Float and Int, otherwise ClassCastException.
 */
internal class ShakeAndSpeedCombiner<T1, T2, R> : BiFunction<T1, T2, R> {
    override fun apply(speed: T1, shake: T2): R {
        val s = shake as Int
        val sp = speed as Float
        return (sp to s) as R
    }
}
