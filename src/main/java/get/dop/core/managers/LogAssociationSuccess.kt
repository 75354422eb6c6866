/*
 * Logs at info level that a badge was associated, showing its description and its serial in
 * parentheses.
 */
package get.dop.core.managers

import get.dop.utils.DopBeacon

import timber.log.Timber

object LogAssociationSuccess : (DopBeacon) -> (Unit) {
    override fun invoke(badge: DopBeacon) =
            Timber.i("${DrivingManager.TAG} - association: process: ${badge.description} (${badge.serial}) associated successfully !")

}
