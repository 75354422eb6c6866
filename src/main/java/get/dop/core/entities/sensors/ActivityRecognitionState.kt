/*
 * Tracks whether the user is in a vehicle as a small state machine fed by activity names. Each
 * nextState call returns either the same immutable state or a new one, so callers must keep the
 * returned value, starting from defaultValue.
 */
package get.dop.core.entities.sensors

data class ActivityRecognitionState(
    val type: Int,
    val confidence: Int,
    val beginTimeInMillis: Long
) {
    companion object {
        val IN_VEHICLE_STRING = "in_vehicle"
        val ENTER_IN_VEHICLE = 1
        val IN_VEHICLE = 2
        val STILL = 0
        val OTHER = -1

        fun defaultValue() = ActivityRecognitionState(
            type = OTHER,
            confidence = 0,
            beginTimeInMillis = System.currentTimeMillis()
        )
    }

    // Entering a vehicle keeps its start time once confirmed; leaving it falls back to STILL
    fun nextState(nextActivity: String, nextConfidence: Int): ActivityRecognitionState =
        when (type) {
            // From OTHER or STILL, an in_vehicle reading starts ENTER_IN_VEHICLE with a new
            // timestamp; any other activity keeps this state unchanged.
            OTHER, STILL -> if (nextActivity == IN_VEHICLE_STRING)
                ActivityRecognitionState(
                    ENTER_IN_VEHICLE,
                    nextConfidence,
                    System.currentTimeMillis()
                )
            else this

            // A second in_vehicle reading in a row confirms IN_VEHICLE but keeps the entry time.
            ENTER_IN_VEHICLE -> if (nextActivity == IN_VEHICLE_STRING) ActivityRecognitionState(
                IN_VEHICLE,
                nextConfidence,
                beginTimeInMillis
            )
            else ActivityRecognitionState(STILL, nextConfidence, System.currentTimeMillis())

            // Staying in_vehicle returns this, so confidence is not updated.
            IN_VEHICLE -> if (nextActivity == IN_VEHICLE_STRING) this
            else ActivityRecognitionState(STILL, nextConfidence, System.currentTimeMillis())
            else -> this
        }

    /**
     * A single unconfirmed in_vehicle reading already counts.
     */
    fun isInVehicle(): Boolean = type == ENTER_IN_VEHICLE || type == IN_VEHICLE
}
