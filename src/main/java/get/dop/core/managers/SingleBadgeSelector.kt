/*
 * Emits the device only when the scan found exactly one. An empty list, or a list of two or more
 * devices, gives an empty Maybe.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import io.reactivex.Maybe
import io.reactivex.MaybeSource

object SingleBadgeSelector : (List<RxBleDevice>) -> (MaybeSource<RxBleDevice>) {
    override fun invoke(badges: List<RxBleDevice>) = if (badges.size == 1) Maybe.just(badges[0]) else Maybe.empty()
}
