/*
 * Runs a runtime-permission step. It requests through RxPermissions and, whether the user grants,
 * denies or an error occurs, hands control back to the presenter to re-evaluate. confirmLocation
 * first shows a dialog about background location, and only its positive button goes on to the
 * request.
 */
package get.dop.features.permissions.fragments

import android.util.Log
import androidx.appcompat.app.AlertDialog
import get.dop.R
import get.dop.features.permissions.PermissionsContracts.AppPermissionsPresenter
import get.dop.features.permissions.PermissionsContracts.AppPermissionsView
import get.dop.features.permissions.presenters.PermissionInAppPresenter
import io.reactivex.Observable

class PermissionInAppFragment : PermissionBaseStepFragment<AppPermissionsPresenter>(), AppPermissionsView {

    override fun initPresenter(): AppPermissionsPresenter {
        return PermissionInAppPresenter(this, mProcessPresenter, mPermissionsManager, mResourcesManager)
    }

    override fun askPermission(vararg permissions: String) {
        Log.i("askPermission", "askPermission: $permissions")
        // Errors are turned into false. The emitted value itself is never read, so the presenter
        // is asked to re-check after each emission.
        mRxPermission.request(*permissions)
                .onErrorResumeNext(Observable.just(false))
                .doOnNext {
                    mPresenter.onPermissionResult()
                }
                .subscribe({ }, { })
    }

    override fun confirmLocation(vararg permissions: String) {
        // activity!! throws if the fragment is detached.
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(R.string.permission_location_always_title)
        builder.setMessage(R.string.permission_location_detail_bg)
        // No negative button is set, so dismissing the dialog leaves the permission unrequested.
        builder.setPositiveButton(android.R.string.yes) { _, _ ->
            askPermission(*permissions)
        }
        builder.show()
    }

    companion object {
        fun newInstance(): PermissionInAppFragment {
            return PermissionInAppFragment()
        }
    }
}
