/*
 * Combines the server and user flags for smart unlock into derived state.
 */
package get.dop.core.entities.settings

data class SmartUnlockSetting(
    val serverEnabled: Boolean = false,
    val userEnabled: Boolean = true,
    val active: Boolean? = null,
) {
    val isEnabled: Boolean
        get() = serverEnabled && userEnabled

    /**
     * A null active value counts as inactive.
     */
    val isActive: Boolean
        get() = active == true
}
