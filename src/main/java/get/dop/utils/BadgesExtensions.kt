package get.dop.utils

import get.dop.core.api.BadgeInformation

fun BadgeInformation.toDbEntity(): DopBeacon
{
    val dbBeacon = DopBeacon()
    dbBeacon.beacon_id = id.toLong()
    dbBeacon.description = name
    // The MAC address is stored in serial, and toMacAddresses reads it back.
    dbBeacon.serial = macAddress
    dbBeacon.model = model
    dbBeacon.firmware = firmware
    return dbBeacon
}

fun List<DopBeacon>.toMacAddresses(): List<String>
{
    return map { it -> it.serial }
}
