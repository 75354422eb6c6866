/*
 * Driving rules with defaults: speed limit 20, emergency number "112", extras off.
 */
package get.dop.core.entities.driving

data class DrivingPolicy(
    val speedLimit: Int = 20,
    val callAuthorizationWay: String? = null,
    val emergencyCall: String = "112",
    val extraInformationEnabled: Boolean = false
)
