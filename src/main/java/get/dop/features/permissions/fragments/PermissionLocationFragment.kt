/*
 * Location step of the permission flow. It builds its presenter, asks for permissions through
 * mRxPermission and shows an explaining dialog before the background location request. Every
 * request ends in onPermissionResult, whatever the answer, and the presenter then reads the
 * permission state itself.
 */
package get.dop.features.permissions.fragments

import androidx.appcompat.app.AlertDialog
import get.dop.R
import get.dop.features.permissions.PermissionsContracts.AppPermissionsPresenter
import get.dop.features.permissions.PermissionsContracts.AppPermissionsView
import get.dop.features.permissions.presenters.PermissionLocationPresenter
import io.reactivex.Observable
import timber.log.Timber

class PermissionLocationFragment : PermissionBaseStepFragment<AppPermissionsPresenter>(), AppPermissionsView {

    override fun initPresenter(): AppPermissionsPresenter {
        // The presenter gets this view with mProcessPresenter, mPermissionsManager and
        // mResourcesManager, which come from the base step fragment.
        return PermissionLocationPresenter(this, mProcessPresenter, mPermissionsManager, mResourcesManager)
    }

    override fun askPermission(vararg permissions: String) {
        Timber.i("askPermission: ${permissions.joinToString()}")
        // Same as the in-app step: one combined result, errors read as refused, and the presenter
        // reads the actual state itself.
        mRxPermission.request(*permissions)
                .onErrorResumeNext(Observable.just(false))
                .doOnNext {
                    // The granted flag is ignored. An error becomes false, so this call still
                    // runs, and the empty error handler in subscribe keeps any later failure from
                    // crashing.
                    mPresenter.onPermissionResult()
                }
                .subscribe({ }, { })
    }

    /**
     * Background location is explained first; only the positive button requests it.
     */
    override fun confirmLocation(vararg permissions: String) {
        // Needs an attached fragment, as activity!! throws otherwise; closing the dialog without
        // the positive button requests nothing.
        AlertDialog.Builder(activity!!)
                .setTitle(R.string.permission_location_always_title)
                .setMessage(R.string.permission_location_detail_bg)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    askPermission(*permissions)
                }
                .show()
    }

    companion object {
        fun newInstance(): PermissionLocationFragment = PermissionLocationFragment()
    }
}
