/*
 * Pairs a ringtone's URI, kept as a string, with its name.
 */
package get.dop.core.entities.settings

data class RingtoneInfo(val uriString: String, val name: String)
