/*
 * Declares the manager, view and presenter roles of the driving feature. The manager exposes Rx
 * streams for auto-association beacons, badge connections, entering a vehicle and driving-state
 * changes, plus a one-shot check for whether to ask for a rating. The view offers alerts,
 * navigation and security show/hide calls. The presenter adds nothing beyond BaseContract.
 */
package get.dop.features.driving

import get.dop.core.entities.badge.BadgeConnected
import get.dop.features.commons.BaseContract
import get.dop.utils.DopBeacon
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface DrivingContract {

    interface Manager : BaseContract.Manager {

        // region auto-connect

        fun observeOnAutoAssociationDetected(): Observable<DopBeacon>

        // endregion

        // region connection

        fun observeOnConnectionEstablished(): Observable<BadgeConnected>

        // endregion

        // region passenger / driver modes

        fun observeOnEnteringInVehicle(): Completable

        /**
         * Needs a BadgeConnected, such as one emitted by observeOnConnectionEstablished, and emits
         * true or false as the driving state changes.
         */
        fun observeOnDrivingChanges(badgeConnected: BadgeConnected): Observable<Boolean>

        // endregion


        fun shouldShowRating(): Single<Boolean>
    }

    interface View : BaseContract.View {

        fun close()

        // region attached-badge

        fun alertStoryUnseen(notSeenCount: Int)

        fun alertNoBadgeAttached()

        fun alertMonitoringEnabled()

        fun alertPassengerModeEnabled()

        /**
         * The null default lets callers leave out the badge name.
         */
        fun alertConnectedBadge(badgeName: String? = null)

        fun openApplication(packageName: String)

        fun showRating()

        // endregion

        // region maintenance

        fun showSecurity()

        fun hideSecurity()

        // endregion
    }

    interface Presenter : BaseContract.Presenter {

    }

}
