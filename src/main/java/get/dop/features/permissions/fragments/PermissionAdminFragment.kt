/*
 * Runs the device-administrator step of the permissions flow. Its presenter is built from the host
 * activity's process presenter and the shared managers. When asked for permission, it opens the
 * system screen that activates the app's admin receiver rather than a runtime permission prompt,
 * and it ignores the permission strings it is given.
 */
package get.dop.features.permissions.fragments

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import get.dop.R
import get.dop.features.permissions.PermissionsContracts.AdminPermissionPresenter
import get.dop.features.permissions.PermissionsContracts.AdminPermissionView
import get.dop.features.permissions.presenters.PermissionAdminPresenter
import get.dop.receivers.DeviceAdminRcvr
import timber.log.Timber

class PermissionAdminFragment : PermissionBaseStepFragment<AdminPermissionPresenter>(), AdminPermissionView {

    /**
     * Created lazily because the context exists only once the fragment is attached. If it is first
     * read while detached, it throws.
     */
    private val mDeviceAdminReceiver: ComponentName by lazy { ComponentName(context!!, DeviceAdminRcvr::class.java) }

    override fun initPresenter(): AdminPermissionPresenter {
        return PermissionAdminPresenter(this, mProcessPresenter, mPermissionsManager, mResourcesManager)
    }

    override fun askPermission(vararg permissions: String) {
        Timber.i("askPermission: $permissions")

        val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminReceiver)
        // The system activation screen shows this text to explain why admin rights are requested.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
            resources.getString(R.string.device_admin_enable_message))
        startActivityForResult(intent, ACTIVATION_REQUEST)
    }

    override fun confirmLocation(vararg permissions: String) {
    }

    companion object {
        /**
         * Request code that tags the result coming back from the activation screen.
         */
        private const val ACTIVATION_REQUEST = 12

        fun newInstance(): PermissionAdminFragment = PermissionAdminFragment()
    }
}
