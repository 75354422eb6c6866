/*
 * Holds the association policy read through Gson, mapping snake_case JSON keys such as
 * only_invehicle onto Kotlin properties.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

data class AssociationPolicyResponse(
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("only_invehicle")
    val onlyInVehicle: Boolean,
    @SerializedName("presence_time_required")
    val presenceTimeRequired: Long,
    @SerializedName("clipped_only")
    val clippedOnly: Boolean
)
