/*
 * Holds story settings, and whether stories are enabled depends only on the server flag.
 */
package get.dop.core.entities.settings

data class StorySetting(
    val serverEnabled: Boolean = true,
    val forceOldStory: Boolean = false,
    val lastSeenAt: Long = 0,
    val lastEntryAt: Long = 0,
    val serverDistractionsAvoided: Int = 0,
) {
    /**
     * Mirrors serverEnabled, which defaults to true.
     */
    val isEnabled: Boolean
        get() = serverEnabled
}
