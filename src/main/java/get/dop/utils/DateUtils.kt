/*
 * Day checks and shifts in milliseconds, built on Android's isToday and DAY_IN_MILLIS.
 */
package get.dop.utils

object DateUtils
{
        fun  isToday(timeInMillis: Long): Boolean
        {
            return android.text.format.DateUtils.isToday(timeInMillis)
        }

    fun  isYesterday(timeInMillis: Long): Boolean
    {
        // Shifting a time one day forward makes a time from yesterday fall on today.
        return android.text.format.DateUtils.isToday(timeInMillis + android.text.format.DateUtils.DAY_IN_MILLIS)
    }

    fun  removeOneDay(timeInMillis: Long): Long
    {
        return timeInMillis  - android.text.format.DateUtils.DAY_IN_MILLIS
    }


}

fun daysToMilliseconds(days: Int): Long
{
    // Int times Long gives a Long, so 30 days becomes 2592000000 ms without Int overflow.
    return days * android.text.format.DateUtils.DAY_IN_MILLIS
}
