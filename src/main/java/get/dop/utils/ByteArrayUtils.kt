/*
 * Encodes an Int as four little-endian bytes, so 1 becomes [1, 0, 0, 0].
 */
package get.dop.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder

fun Int.toByteArray(): ByteArray {
    val b : ByteBuffer = ByteBuffer.allocate(4)
    b.order(ByteOrder.LITTLE_ENDIAN)
    b.putInt(this)
    return b.array()
}
