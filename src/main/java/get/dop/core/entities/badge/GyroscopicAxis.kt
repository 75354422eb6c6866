package get.dop.core.entities.badge

data class GyroscopicAxis(
    val x: Int,
    val y: Int,
    val z: Int
) {

    /**
     * Sent as the "orientation" array of the physical information report.
     */
    fun toArray(): Array<Int> = arrayOf(x, y, z)

    companion object {
        /**
         * "12,-3,980" gives GyroscopicAxis(12, -3, 980); any other part count or a non-integer part
         * returns null.
         */
        fun from(value: String): GyroscopicAxis? {
            val list = value.split(DELIMITER)
            return if (list.size == 3) {
                try {
                    GyroscopicAxis(list[0].toInt(), list[1].toInt(), list[2].toInt())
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
