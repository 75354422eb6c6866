/*
 * Holds the favorite-contact list behind a server switch and a user switch; lookups match numbers
 * with PhoneNumberUtils.compare, not plain string equality.
 */
package get.dop.core.entities.settings

import android.telephony.PhoneNumberUtils

data class FavoriteContacts(var serverEnabled:Boolean = false,
                            var userEnabled:Boolean = false,
                            var limitation:Int = 0,
                            val favoriteContacts:MutableList<FavoriteContact> = mutableListOf()) {
    /**
     * Both switches must be true; either one off disables the feature.
     */
    val isEnabled: Boolean
        get() = serverEnabled && userEnabled

    /**
     * Returns the first contact whose number compares equal, or null.
     */
    fun getFavoriteContact(phoneNumber:String) = favoriteContacts.firstOrNull { PhoneNumberUtils.compare(it.contactInfo.phoneNumber, phoneNumber)}
    fun containsContact(phoneNumber: String) = getFavoriteContact(phoneNumber) != null
}
