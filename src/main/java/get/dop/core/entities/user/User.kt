package get.dop.core.entities.user

data class User(
    val userId: Int = -1,
    val name: String = "",
    val mail: String = "",
    val phoneNumber: String = "",
    private val debug: Boolean? = null,
    private val isMdm: Boolean? = null
) {

    /**
     * The default userId of -1, and 0, count as not connected.
     */
    fun isConnected() = userId > 0

    fun isDebuggable() = debug ?: false

    fun isMdm() = isMdm ?: false

}
