package get.dop.utils

object DateUtils
{
        fun  isToday(timeInMillis: Long): Boolean
        {
            return android.text.format.DateUtils.isToday(timeInMillis)
        }

    fun  isYestarday(timeInMillis: Long): Boolean
    {
        // Shifting a time forward one day turns yesterday's time into today's.
        return android.text.format.DateUtils.isToday(timeInMillis + 1*24*60*60*1000L)
    }

    fun  removeOneDay(timeInMillis: Long): Long
    {
        return timeInMillis  - 1*24*60*60*1000L
    }


}

fun dayToMiliseconds(days: Int): Long
{
    // Example: 2 gives 2 * 86400 * 1000 = 172,800,000 ms.
    return days * 86400 * 1000L
}
