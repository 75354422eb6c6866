/*
 * Maps the driving policy JSON through Gson, where some names differ from their keys, such as
 * lock_infos becoming extraInfoOnSecurityEnabled.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

/**
 * Only smartUnlockEnabled is declared nullable among these fields.
 */
data class DrivingPolicyResponse(
    @SerializedName("speed_limit")
    val speedLimit: Int,
    @SerializedName("call_auth_way")
    val callAuthorizationWay: String,
    @SerializedName("emergency_call")
    val emergencyCall: String,
    @SerializedName("lock_infos")
    val extraInfoOnSecurityEnabled: Boolean,
    @SerializedName("passenger_mode")
    val passengerModeEnabled: Boolean,
    @SerializedName("smart_unlock")
    val smartUnlockEnabled: Boolean?
)
