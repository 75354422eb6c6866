/*
 * Holds auto-association settings keyed by association_-prefixed JSON names, with a default for
 * every field.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

data class AutoAssociation(
    @SerializedName("association_enabled")
    val enabled: Boolean = false,
    @SerializedName("association_clipped_only")
    val clippedOnly: Boolean = false,
    @SerializedName("association_presence_time_required")
    val presenceTimeRequiredInSec: Long = 180,
    @SerializedName("association_only_invehicle")
    val onlyInVehicle: Boolean = false
)
