/*
 * Collects shake readings grouped by speed and turns them into summary rows. addShake appends each
 * reading to the list for its speed. The LinkedHashMap keeps speeds in the order they were first
 * seen, and toCompute walks that order to build one rounded row per speed.
 */
package get.dop.core.entities.driving

import org.apache.commons.math3.util.Precision
import org.nield.kotlinstatistics.median
import org.nield.kotlinstatistics.standardDeviation

class DrivingStats(val beginAt: Long) {
    var shakeBySpeed: MutableMap<Int, MutableList<Int>> = LinkedHashMap()

    fun addShake(forSpeed: Int, shake: Int) {
        // A speed seen for the first time gets a new list; putting an existing list back is
        // harmless.
        val shakeList = shakeBySpeed[forSpeed] ?: ArrayList()
        shakeList.add(shake)
        shakeBySpeed[forSpeed] = shakeList
    }

    // One row per speed: speed, sample count, average, median and standard deviation of the shakes
    fun toCompute(): List<List<Float>> {

        val list = ArrayList<List<Float>>()

        shakeBySpeed.keys.forEach { speed ->
            val shakes = shakeBySpeed[speed]!!
            list.add(
                listOf(
                    speed.toFloat(), shakes.size.toFloat(),
                    Precision.round(shakes.average().toFloat(), 3).toFloat(),
                    Precision.round(shakes.median().toFloat(), 3).toFloat(),
                    Precision.round(shakes.standardDeviation().toFloat(), 3).toFloat()
                )
            )
        }
        return list.toList()
    }

}
