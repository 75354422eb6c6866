/*
 * Unpairs a device by reflectively calling removeBond, only printing failures.
 */
package get.dop.utils

import android.bluetooth.BluetoothDevice

fun BluetoothDevice.unpairDevice() {
    try {
        javaClass.getMethod("removeBond").invoke(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
