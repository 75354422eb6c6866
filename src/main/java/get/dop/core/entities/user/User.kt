/*
 * Holds a user's profile; the defaults describe a signed-out user.
 */
package get.dop.core.entities.user

data class User(
    val userId: Int = -1,
    val name: String = "",
    val mail: String = "",
    val phoneNumber: String = "",
    val isDebuggable: Boolean = false,
    val isMdm: Boolean = false
) {

    /**
     * Only a positive id counts as connected, so the default -1 reads as disconnected.
     */
    val isConnected: Boolean
        get() = userId > 0

}
