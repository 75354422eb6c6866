/*
 * Holds a snapshot of driving state, with copy helpers that each change one or two fields and
 * leave the original unchanged. A null telephony counter means no telephony information, while
 * zero means counting has begun.
 */
package get.dop.core.entities.driving

data class DrivingInformation(
    val shake: Int,
    val speed: Float = 0f,
    val activityType: Int? = null,
    val nbPhoneCallCut: Int? = null,
    val nbSmsHidden: Int? = null,
    val securityEnabled: Boolean = false,
    val shakeDetected: Boolean = false,
    val wasDriving: Boolean = false,
    val speedAvailable: Boolean = false,
    val activityAvailable: Boolean = false
) {
    /**
     * With telephony, both counters reset to 0; without it, both become null, whatever they held
     * before.
     */
    fun copyWithTelephonyInformation(hasTelephonyInformation: Boolean): DrivingInformation {
        return this.copy(
            nbPhoneCallCut = if (hasTelephonyInformation) 0 else null,
            nbSmsHidden = if (hasTelephonyInformation) 0 else null
        )
    }

    fun copyWithNbPhoneCallCut(nbPhoneCallCut: Int): DrivingInformation {
        return copy(nbPhoneCallCut = nbPhoneCallCut)
    }

    fun copyWithNbSmsHidden(nbSmsHidden: Int): DrivingInformation {
        return copy(nbSmsHidden = nbSmsHidden)
    }

    fun copyWithSecurityEnabled(securityEnabled: Boolean): DrivingInformation {
        return copy(securityEnabled = securityEnabled)
    }
}
