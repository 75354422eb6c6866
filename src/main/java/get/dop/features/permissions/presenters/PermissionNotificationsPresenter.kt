/*
 * Presents the notifications step of the permission flow: one description entry for notification
 * access that carries its current grant state, and a report back to the process presenter once
 * access is granted.
 */
package get.dop.features.permissions.presenters

import get.dop.R
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.features.permissions.PermissionsContracts

class PermissionNotificationsPresenter(
    view: PermissionsContracts.NotificationsPermissionView,
    processPresenter: PermissionsContracts.ProcessPresenter,
    private val permissionsManager: PermissionsManager,
    private val resourcesManager: ResourcesManager
) : PermissionBaseStepPresenter<PermissionsContracts.NotificationsPermissionView>(
    view,
    processPresenter
),
    PermissionsContracts.NotificationsPermissionPresenter {

    override fun onPermissionGranted() {
        processPresenter.onNotificationsPermissionGranted()
    }

    /**
     * Either notification access or do-not-disturb access counts as granted here, so a user
     * holding only the latter passes this step.
     */
    override fun isPermissionGranted(): Boolean {
        return permissionsManager.hasNotificationPermission() || permissionsManager.hasDoNotDisturbPermission()
    }

    /**
     * Unlike the location step, the single entry's last argument is the live grant state rather
     * than a fixed false.
     */
    override fun showContent() {
        mView.showContent(
            title = resourcesManager.getString(R.string.permission_notifications_step_title),
            descriptions = listOf(
                PermissionsContracts.PermissionDescriptionData(
                    resourcesManager.getString(R.string.permission_notifications_title),
                    resourcesManager.getString(R.string.permission_notifications_detail),
                    R.drawable.ic_notifications_permission,
                    permissionsManager.hasNotificationPermission()
                )
            ),
            buttonTitle = resourcesManager.getString(R.string.permission_notifications_step_submit_button)
        )
    }
}
