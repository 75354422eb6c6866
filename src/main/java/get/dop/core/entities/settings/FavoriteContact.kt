/*
 * Joins contact and ringtone details for a favorite, editable unless set otherwise.
 */
package get.dop.core.entities.settings

data class FavoriteContact(
    val contactInfo: ContactInfo,
    val ringtoneInfo: RingtoneInfo,
    val isEditable: Boolean = true
)
