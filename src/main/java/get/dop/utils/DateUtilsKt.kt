@file:JvmName("DateUtilsKt")

package get.dop.utils

fun dayToMiliseconds(days: Int): Long
{
    // Example: 2 gives 2 * 86400 * 1000 = 172,800,000 ms.
    return days * 86400 * 1000L
}
