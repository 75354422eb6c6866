package get.dop.core.entities.settings

import get.dop.utils.dayToMiliseconds

data class RatingState(
    val enabled: Boolean = false,
    val nbDisplayed: Long = 0L,
    val lastDisplayedAt: Long = 0L
) {
    /**
     * Both flags must be on; delay1 gates the first display and delay2 the second.
     */
    fun shouldDisplay(ratingSetting: RatingSetting, currentTime: Long): Boolean {
        // The delay3 branch ignores nbDisplayed, so it also applies to counts 0 and 1.
        return ratingSetting.enabled && this.enabled &&
                (nbDisplayed == 0L && (currentTime - lastDisplayedAt) >= dayToMiliseconds(
                    ratingSetting.delay1
                ) ||
                        nbDisplayed == 1L && (currentTime - lastDisplayedAt) >= dayToMiliseconds(
                    ratingSetting.delay2
                ) ||
                        (currentTime - lastDisplayedAt) >= dayToMiliseconds(ratingSetting.delay3))
    }
}
