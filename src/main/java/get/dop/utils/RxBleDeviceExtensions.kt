package get.dop.utils

import com.polidea.rxandroidble2.RxBleDevice

/**
 * A badge seen in a scan, not yet stored: the MAC address goes into serial, as toDbEntity does.
 */
fun RxBleDevice.toDopBeacon(): DopBeacon {
    val beacon = DopBeacon()
    beacon.serial = macAddress
    beacon.description = name
    return beacon
}
