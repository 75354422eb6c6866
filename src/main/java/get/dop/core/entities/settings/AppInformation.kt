/*
 * isInstalled stays null until updateInstallationState sets it for a non-empty id.
 */
package get.dop.core.entities.settings

data class AppInformation(
    val id: String = "",
    val category: String? = null,
    val isInstalled: Boolean? = null
)
