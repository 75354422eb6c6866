/*
 * Holds the server app list and the part of it chosen for driving. Phone and contacts access
 * depend on exact category matches in the server list.
 */
package get.dop.core.entities.settings

data class AllowedApps(
    val fromServer: List<AppInformation> = emptyList(),
    val inDriving: List<AppInformation> = emptyList()
) {
    val isPhoneAllowed: Boolean get() = fromServer.any {
        it.category == "*phone*"
    }

    val isContactAllowed: Boolean get() = fromServer.any {
        it.category == "*contacts*"
    }

    fun updateInstallationState(installedAppIds: List<String>): AllowedApps {
        val fromServer = this.fromServer.map {
            // Entries with an empty id keep their previous isInstalled value.
            if (it.id.isNotEmpty()) {
                return@map it.copy(isInstalled = installedAppIds.contains(it.id))
            }
            return@map it
        }

        // Drops driving apps that are missing from the server list or not installed.
        val inDriving = this.inDriving.filter { driving ->
            fromServer.find { it.id == driving.id }?.isInstalled == true
        }
        return this.copy(
            fromServer = fromServer,
            inDriving = inDriving,
        )
    }
}
