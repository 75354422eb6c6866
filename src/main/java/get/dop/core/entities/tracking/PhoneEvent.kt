/*
 * Phone event record with an Int type; TYPE_AUTO_REPLY is 0.
 */
package get.dop.core.entities.tracking

data class PhoneEvent(
        var id: Long = 0,
        val number: String? = null,
        val sentAt: Long,
        val type: Int
) {
    companion object {
        const val TYPE_AUTO_REPLY = 0
    }
}
