/*
 * Pairs a phone number with an optional name that defaults to null.
 */
package get.dop.core.entities.settings

data class ContactInfo(
    val phoneNumber: String,
    val name: String? = null
)
