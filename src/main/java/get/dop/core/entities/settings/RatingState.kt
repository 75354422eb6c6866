/*
 * Counts rating prompt displays and when the last one happened, to decide whether the next is due.
 */
package get.dop.core.entities.settings

import get.dop.utils.daysToMilliseconds

data class RatingState(
    val enabled: Boolean = false,
    val nbDisplayed: Long = 0L,
    val lastDisplayedAt: Long = 0L
) {
    /**
     * Both switches must be on, and nbDisplayed picks the delay: a count of 1 with delay2 3 waits
     * daysToMilliseconds(3) past lastDisplayedAt, whose default of 0 makes the first check measure
     * from time zero.
     */
    fun shouldDisplay(ratingSetting: RatingSetting, currentTime: Long): Boolean {
        // delay3 gates every display after the second.
        return ratingSetting.enabled && this.enabled &&
                (nbDisplayed == 0L && (currentTime - lastDisplayedAt) >= daysToMilliseconds(
                    ratingSetting.delay1
                ) ||
                        nbDisplayed == 1L && (currentTime - lastDisplayedAt) >= daysToMilliseconds(
                    ratingSetting.delay2
                ) ||
                        nbDisplayed >= 2L && (currentTime - lastDisplayedAt) >= daysToMilliseconds(ratingSetting.delay3))
    }
}
