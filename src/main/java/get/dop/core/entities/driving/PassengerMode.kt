package get.dop.core.entities.driving

data class PassengerMode(
    val serverEnabled: Boolean,
    val enabled: Boolean,
    var disableAt: Long? = null
) {
    /**
     * True only when enabled and a disable time is set.
     */
    fun toDisable(): Boolean = enabled && disableAt != null
}
