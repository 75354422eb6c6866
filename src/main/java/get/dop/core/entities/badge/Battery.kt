/*
 * Parses a comma-separated percent and voltage string into integers, giving null instead of
 * throwing on bad input.
 */
package get.dop.core.entities.badge

data class Battery(
    val percent: Int,
    val voltage: Int,
) {

    companion object {
        fun from(value: String): Battery? {
            val list = value.split(DELIMITER)
            // Exactly two parts are needed: "85,3900" gives percent 85 and voltage 3900, while
            // "85" gives null.
            return if (list.size == 2) {
                try {
                    Battery(
                        percent = list[0].toInt(),
                        voltage = list[1].toInt()
                    )
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }

        val DELIMITER = ","
    }
}
