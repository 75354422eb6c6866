/*
 * The missed-calls switch is on only when both server and user enable it.
 */
package get.dop.core.entities.settings

data class MissedCallsSetting(val serverEnabled: Boolean,
                              val userEnabled: Boolean = false) {
    val isEnabled: Boolean
        get() = serverEnabled && userEnabled
}
