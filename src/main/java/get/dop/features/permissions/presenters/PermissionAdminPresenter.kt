/*
 * Drives the device-admin step of the permission process. The shared step flow asks for access,
 * and each result checks whether the app is an active device admin: if so, the process presenter
 * is told; if not, the single-row content is drawn again.
 */
package get.dop.features.permissions.presenters

import get.dop.R
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.features.permissions.PermissionsContracts

class PermissionAdminPresenter(
    view: PermissionsContracts.AdminPermissionView,
    processPresenter: PermissionsContracts.ProcessPresenter,
    private val permissionsManager: PermissionsManager,
    private val resourcesManager: ResourcesManager
) : PermissionBaseStepPresenter<PermissionsContracts.AdminPermissionView>(
    view,
    processPresenter
),
    PermissionsContracts.AdminPermissionPresenter {

    override fun onPermissionGranted() {
        // Moves the process on; the base flow calls this only after isPermissionGranted returned
        // true.
        processPresenter.onAdminPermissionGranted()
    }

    /**
     * Only an active device admin decides this step.
     */
    override fun isPermissionGranted(): Boolean {
        return permissionsManager.hasAdminPermission()
    }

    override fun showContent() {
        // The row's last argument shows whether admin is already on, so after a refusal the row is
        // drawn again as still off.
        mView.showContent(
            title = resourcesManager.getString(R.string.permission_admin_step_title),
            descriptions = listOf(
                PermissionsContracts.PermissionDescriptionData(
                    resourcesManager.getString(R.string.permission_admin_title),
                    resourcesManager.getString(R.string.permission_admin_detail),
                    R.drawable.ic_admin_permission,
                    permissionsManager.hasAdminPermission()
                )
            ),
            buttonTitle = resourcesManager.getString(R.string.permission_admin_step_submit_button)
        )
    }
}
