package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

/**
 * Keeps only devices whose MAC is absent from the list; exact string match, so letter case
 * matters.
 */
class AssociationNotListedFilter(private val associatedBadgesAdresses: List<String>) :(RxBleDevice) -> (Boolean) {
    override fun invoke(it: RxBleDevice) = it.macAddress !in associatedBadgesAdresses
}
