package get.dop.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ThreadLocalRandom

/**
 * Returns the [Integer] found in the [ByteArray], read as little-endian.
 *
 * @return integer
 */
fun ByteArray.toInteger(): Int {
    // Reads the first four bytes and ignores the rest, for example [1, 0, 0, 0] gives 1. Fewer
    // than four bytes throws BufferUnderflowException.
    val buffer = java.nio.ByteBuffer.wrap(this)
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    return buffer.int
}

/**
 * Returns a random value between the first and the second value of the pair
 *
 * @return float value in range
 */
fun Pair<Float, Float>.random(): Float = ThreadLocalRandom.current().nextDouble(this.first.toDouble(), this.second.toDouble()).toFloat()
