/*
 * Keeps one RxJava subscription handle per driving stream, and each setter disposes the handle it
 * replaces, so reassigning a slot never leaves the old subscription running.
 */
package get.dop.core.managers

import io.reactivex.disposables.Disposable

class ObservablesManager {

    var autoAssociationDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    var connectionDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    var securityManagementDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    var passengerModeDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }



    /**
     * Disposes all four handles but keeps the references, so a later assignment calls dispose on
     * the old handle again.
     */
    fun stopDrivingProcesses() {

        autoAssociationDisposable?.dispose()
        connectionDisposable?.dispose()
        securityManagementDisposable?.dispose()
        passengerModeDisposable?.dispose()
    }

}
