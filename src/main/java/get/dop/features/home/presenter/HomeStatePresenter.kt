/*
 * Drives the home screen's state display and its single status button from reactive streams and
 * on-demand checks. When the view is created, three manager streams are merged into one triple,
 * and each emission picks one of four view states. In parallel, a one-time up-to-date check caches
 * its answer in a field and refreshes the button. The button is recomputed again on every resume,
 * and an outdated app outranks any count of missing permissions or disabled services. Both
 * subscriptions are added to the inherited disposables.
 */
package get.dop.features.home.presenter

import android.bluetooth.BluetoothAdapter

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.core.entities.driving.PassengerMode
import get.dop.core.managers.DrivingSessionManager
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.LocationManager
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.UserManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class HomeStatePresenter(view: HomeContract.StateView,
                         val mUserManager: UserManager,
                         val mDrivingSessionManager: DrivingSessionManager,
                         val mHardwareManager: HardwareManager,
                         val mPermissionsManager: PermissionsManager,
                         val mLocationManager: LocationManager,
                         val mBluetoothAdapter: BluetoothAdapter?) :
        BasePresenter<HomeContract.StateView>(view),
        HomeContract.StatePresenter {

    /**
     * Starts as true, so until the check succeeds (or if it fails) the button reflects only the
     * counted problems.
     */
    private var mIsAppUpToDate: Boolean = true


    override fun onViewCreated() {
        super.onViewCreated()

        // combineLatest waits until all three sources have emitted once, then emits on every later
        // change with the latest values of the other two. retry() resubscribes to the combined
        // sources after an error.
        Observable.combineLatest(mUserManager.observeOnUserStateChanges(),
                mUserManager.observeOnConnectedBadge(),
                mDrivingSessionManager.observeOnPassengerModeChanges(),
                Function3<Boolean, Boolean, PassengerMode, Triple<Boolean, Boolean, PassengerMode>>(
                        { isRunning, isConnected, passengerMode -> Triple(isRunning, isConnected, passengerMode) })
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { manageState(it.first, it.second, it.third) }
                .retry()
                .subscribe(
                        {
                            /* no need */
                        },
                        { e: Throwable ->
                            Timber.w("app state: doOnError " + e.message)
                        },
                        {
                            /* no need */
                        })
                .addTo(disposables)

        // On success the result is cached and the button is rebuilt on the main thread. An error
        // is only logged, leaving the previous value in place.
        mHardwareManager.isAppUpToDate(mUserManager.currentUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    mIsAppUpToDate = it
                    manageProblemsToFixButton()
                }
                .doOnError { e -> Timber.w("isAppUpToDate: " + e.message) }
                .subscribe(
                        { /* nothing */ },
                        { /* error */ })
                .addTo(disposables)
    }

    override fun onViewResumed() {
        super.onViewResumed()

        // Rechecks on every resume, so permissions or settings changed while the screen was hidden
        // are reflected.
        manageProblemsToFixButton()
    }

    override fun onDisablePassengerModeClicked() {
        Timber.i("onDisablePassengerModeClicked")

        mDrivingSessionManager.setPassengerMode(false)
    }

    override fun onHelpButtonClicked() {
        Timber.i("onHelpButtonClicked")

        mView.goToHelpCenter()
    }

    override fun onUpdateButtonClicked() =
            mView.goToPlaystore()

    override fun onProblemsToFixClicked() =
            mView.goToAppReliability()


    /** State logic management  */

    private fun manageState(isUserActive: Boolean,
                            isInVehicle: Boolean,
                            passengerMode: PassengerMode
    ) {
        Timber.i("manageState: isRunning: " + isUserActive
                + ", isInVehicle: " + isInVehicle
                + ", passenger mode: " + passengerMode)

        // Precedence is pause, then passenger mode, then in vehicle, then active. For example, an
        // inactive user with passenger mode enabled still sees the pause state.
        if (!isUserActive) {
            mView.showPauseState()
        } else if (passengerMode.enabled) {
            mView.showPassengerModeState()
        } else if (isInVehicle) {
            mView.showInVehicleState()
        } else {
            mView.showActiveState()
        }
    }

    private fun manageProblemsToFixButton() {
        // Each unmet check adds one, giving a range of 0 to 8. For example, missing location
        // permission plus Bluetooth off gives 2.
        var nbProblems = 0
        if (!mPermissionsManager.hasPhonePermission())
            nbProblems++

        if (!mPermissionsManager.hasLocationFullPermission())
            nbProblems++

        if (!mPermissionsManager.hasActivityRecognitionPermission())
            nbProblems++

        if (!mPermissionsManager.hasUsageStatsPermission())
            nbProblems++

        if (!mPermissionsManager.hasNotificationPermission())
            nbProblems++

        if (!mPermissionsManager.hasAdminPermission())
            nbProblems++

        if (!mLocationManager.isLocationEnabledForSpeed())
            nbProblems++

        // No adapter (a device without Bluetooth) counts as Bluetooth off.
        if (mBluetoothAdapter?.isEnabled != true)
            nbProblems++

        Timber.i("manageProblemsToFixButton: is app up to date: " + mIsAppUpToDate + ", nbProblems: " + nbProblems)

        // An outdated app shows the update button whatever the count, even if it is 0 or 5. The
        // count is shown only when the app is up to date and at least one problem exists.
        if (!mIsAppUpToDate) {
            mView.showUpdateButton()
        } else if (nbProblems > 0) {
            mView.showProblemsToFixButton(nbProblems)
        } else {
            mView.hideProblemToFixButton()
        }
    }

}
