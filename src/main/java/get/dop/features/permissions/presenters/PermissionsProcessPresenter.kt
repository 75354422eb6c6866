/*
 * Runs the permission flow as a queue of steps. On view creation it snapshots the missing
 * permissions into an ordered list of step ids. nextStep shows the screen for the step at
 * mCurrentStep and advances the index, and each grant callback from a step presenter calls
 * nextStep again. When the list runs out, or the admin step is granted, or the user closes,
 * finishProcess rechecks the permissions and ends with success or failure.
 */
package get.dop.features.permissions.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.core.managers.PermissionsManager
import get.dop.features.permissions.PermissionsContracts

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

class PermissionsProcessPresenter(
    view: PermissionsContracts.ProcessView,
    private val permissionsManager: PermissionsManager
) : BasePresenter<PermissionsContracts.ProcessView>(view), PermissionsContracts.ProcessPresenter {
    override fun onViewCreated() {
        super.onViewCreated()
        // The step list must be built before nextStep or getStepInformation run, since reading the
        // lateinit list earlier throws.
        mPermissionsToAsk = generateSteps()
        this.nextStep()
    }

    /**
     * mCurrentStep is incremented right after a screen is shown, so this yields the 1-based number
     * of the visible step. Example: steps [NOTIFICATIONS, ADMIN] give (1, 2) on the notifications
     * screen.
     */
    override fun getStepInformation(): Pair<Int, Int> {
        return Pair(mCurrentStep, mPermissionsToAsk.size)
    }

    override fun onAppPermissionsGranted() {
        Timber.i("onAppPermissionsGranted")
        this.nextStep()
    }

    override fun onNotificationsPermissionGranted() {
        Timber.i("onNotificationsPermissionGranted")
        this.nextStep()
    }

    override fun onStatsPermissionGranted() {
        Timber.i("onStatsPermissionGranted")
        this.nextStep()
    }

    /**
     * Admin is always the last step that can be queued, so its grant ends the flow directly
     * instead of going through nextStep.
     */
    override fun onAdminPermissionGranted() {
        Timber.i("onAdminPermissionGranted")
        this.finishProcess()
    }

    override fun onClosedClicked() {
        Timber.i("onClosedClicked")
        this.finishProcess()
    }

    lateinit var mPermissionsToAsk: List<Int>
    var mCurrentStep = 0

    /**
     * The order of the checks fixes the order of screens. A step is queued when any permission it
     * covers is missing, and a step whose permissions are all held is skipped.
     */
    private fun generateSteps(): List<Int> {
        val permissions = arrayListOf<Int>()

        if (!permissionsManager.hasPhonePermission() || !permissionsManager.hasActivityRecognitionPermission()) {
            permissions.add(APP_PERMISSION_ID)
        }
        if (!permissionsManager.hasLocationPermission() || !permissionsManager.hasLocationAlwaysPermission()) {
            permissions.add(APP_LOCATION_ID)
        }
        if (!permissionsManager.hasNotificationPermission()) {
            permissions.add(NOTIFICATIONS_PERMISSION_ID)
        }
        if (!permissionsManager.hasUsageStatsPermission()) {
            permissions.add(STATS_PERMISSION_ID)
        }
        if (!permissionsManager.hasAdminPermission()) {
            permissions.add(ADMIN_PERMISSION_ID)
        }
        return permissions.toList()
    }

    private fun nextStep() {
        // observeOn posts the step work to the Android main thread, so view calls run there even
        // when a callback arrives from another thread.
        Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Equality with the size means every queued step has been shown; an empty list
                // finishes straight away.
                if (mCurrentStep == mPermissionsToAsk.size) {
                    this.finishProcess()
                } else {
                    val step = mPermissionsToAsk[mCurrentStep]
                    Timber.d("next step: $step")
                    when (step) {
                        APP_PERMISSION_ID -> {
                            mView.showAppPermissions()
                        }
                        APP_LOCATION_ID -> {
                            mView.showLocationPermissions()
                        }
                        NOTIFICATIONS_PERMISSION_ID -> {
                            mView.showNotificationsPermissions()
                        }
                        STATS_PERMISSION_ID -> {
                            mView.showStatsPermissions()
                        }
                        ADMIN_PERMISSION_ID -> {
                            mView.showAdminPermissions()
                        }
                    }
                    mCurrentStep++
                }
            }.subscribe({

            }, { e ->
                Timber.w("nextStep: error: ${e.message}")
            })
    }

    private fun finishProcess() {
        // Success needs phone, both location checks, notification, usage stats and admin to be
        // held at this moment, so closing before a needed step is granted ends in failure.
        if (permissionsManager.hasPhonePermission()
            && permissionsManager.hasLocationPermission()
            && permissionsManager.hasLocationAlwaysPermission()
            && permissionsManager.hasNotificationPermission()
            && permissionsManager.hasUsageStatsPermission()
            && permissionsManager.hasAdminPermission()
        ) {
            mView.finishWithSuccess()
        } else {
            mView.finishWithFailure()
        }
    }

    companion object {
        val TAG = "SignInProcessPresenter"

        private const val APP_PERMISSION_ID = 0
        private const val APP_LOCATION_ID = 1
        private const val NOTIFICATIONS_PERMISSION_ID = 2
        private const val STATS_PERMISSION_ID = 3
        private const val ADMIN_PERMISSION_ID = 4
    }
}
