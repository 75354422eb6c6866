package get.dop.core.entities.settings

import java.util.Date

data class MissedCall(
    /**
     * Phone number of missed call
     */
    val phoneNumber:String? = null,

    /**
     * Name of the caller
     */
    val contactName:String? = null,

    /**
     * Time when call was started
     */
    val beginAt:Date,

    /**
     * Enabled means call should be counted,
     * If it is disabled it will not be counted
     */
    var enabled:Boolean = true
){
    /**
     * Prefers contactName, then phoneNumber, then an empty string when both are null.
     */
    val displayName
        get() = contactName ?: phoneNumber ?: ""



}
