/*
 * Keeps a rolling log of recent errors, each stamped with its class name, message and current
 * time.
 */
package get.dop.core.entities.settings

import java.util.Calendar

data class LatestErrors(var latestErrors: MutableList<ErrorInformation> = ArrayList(20)){
    fun addError(error:Throwable, additionalInfo:String? = null) {
        val message = additionalInfo?.let { "($it) ${error.message}" } ?: error.message

        val info =
            ErrorInformation((error::class.java.simpleName), message, Calendar.getInstance().time)
        latestErrors.add(info)
        // Removing from the front drops the oldest entries, capping the log at 20.
        while (latestErrors.size>20) latestErrors.removeAt(0)
    }
}
