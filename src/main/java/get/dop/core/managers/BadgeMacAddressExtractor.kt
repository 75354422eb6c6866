/*
 * Function object that maps a scanned device to its MAC address string.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

object BadgeMacAddressExtractor : (RxBleDevice) -> (String) {
    override fun invoke(rxBleDevice: RxBleDevice) = rxBleDevice.macAddress
}
