/*
 * Parses a status string into battery, support, uptime, gyroscope and temperature readings. It
 * returns null on a wrong field count, a failed conversion or a null sub-parse.
 */
package get.dop.core.entities.badge

data class PhysicalInformation(
    val battery: Battery,
    var onSupport: Boolean,
    val temperature: Float,
    val bootedSince: Int,
    val gyroscopicAxis: GyroscopicAxis
) {
    companion object {
        val PREFIX = "[COS:"
        val SUFFIX = "]"
        val DELIMITER = "@"

        fun from(value: String): PhysicalInformation? {
            // Drops PREFIX and SUFFIX by length without checking them, then expects exactly five
            // DELIMITER-separated fields.
            val data = value.drop(PREFIX.length).dropLast(SUFFIX.length).split(DELIMITER)

            if (data.size == 5) {
                return try {
                    val battery = Battery.from(data[0])
                    // Only 1 means on support; any other integer is false.
                    val onSupport = data[1].toInt() == 1
                    val bootedSince = data[2].toInt()
                    val gyroscopicAxis = GyroscopicAxis.from(data[3])
                    // Temperature arrives scaled by 100, so "2150" gives 21.5.
                    val temperature = data[4].toFloat() / 100

                    if (battery != null && gyroscopicAxis != null) {
                        PhysicalInformation(
                            battery,
                            onSupport,
                            temperature,
                            bootedSince,
                            gyroscopicAxis
                        )
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }

            return null
        }
    }
}
