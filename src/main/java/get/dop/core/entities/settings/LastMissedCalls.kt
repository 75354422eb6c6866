/*
 * Keeps missed calls with each new call inserted at the front; the enabled flag decides which call
 * is shown, and nextSession carries recent calls over as disabled.
 */
package get.dop.core.entities.settings

import android.text.format.DateUtils
import java.util.Date

data class LastMissedCalls(val missedCalls: MutableList<MissedCall> = mutableListOf()) {
    fun addMissedCall(missedCall:MissedCall) {
        if (missedCalls.size > 0){
            // A repeat call from the same number as the front entry disables that entry, so only
            // the newest one stays counted.
            if (missedCalls[0].enabled && missedCalls[0].phoneNumber == missedCall.phoneNumber) missedCalls[0].enabled = false
        }
        missedCalls.add(0, missedCall)
    }

    fun disableMissedCall(missedCall: MissedCall) {
        missedCalls.find { missedCall == it }?.let { it.enabled = false }
    }

    val missedCallToDisplay: MissedCall? get() {
        // Picks the enabled call with the latest beginAt, whatever the list order; null if none is
        // enabled.
        return missedCalls.toList().filter { it.enabled }.sortedByDescending { it.beginAt }.firstOrNull()
    }

    fun nextSession(delay: Int = 1_440): LastMissedCalls {
        // The default of 1,440 minutes keeps only calls from the last 24 hours.
        val oldestDate = Date(System.currentTimeMillis() - (delay * DateUtils.MINUTE_IN_MILLIS))
        val session = LastMissedCalls(missedCalls.filter { missedCall ->
            missedCall.beginAt.after(oldestDate)
        }.toMutableList())
        for (missedCall in session.missedCalls) {
            // The filtered list holds the same MissedCall objects, so this also disables them in
            // the current list.
            missedCall.enabled = false
        }
        return session
    }
}
