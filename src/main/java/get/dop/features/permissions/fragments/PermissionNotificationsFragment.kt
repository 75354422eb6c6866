package get.dop.features.permissions.fragments

import get.dop.features.permissions.PermissionsContracts.NotificationsPermissionPresenter
import get.dop.features.permissions.PermissionsContracts.NotificationsPermissionView
import get.dop.features.permissions.presenters.PermissionNotificationsPresenter
import get.dop.utils.goToNotificationsSetting

class PermissionNotificationsFragment : PermissionBaseStepFragment<NotificationsPermissionPresenter>(), NotificationsPermissionView {

    override fun initPresenter(): NotificationsPermissionPresenter {
        return PermissionNotificationsPresenter(this, mProcessPresenter, mPermissionsManager, mResourcesManager)
    }

    /**
     * Notification access is granted in the system settings: the app comes back to the front by
     * itself once the access is on, and onResume re-checks it.
     */
    override fun askPermission(vararg permissions: String) {
        requestPermissionResultAuto { mPermissionsManager.hasNotificationPermission() }
        goToNotificationsSetting(activity!!)
    }

    override fun confirmLocation(vararg permissions: String) {
    }

    companion object {
        fun newInstance(): PermissionNotificationsFragment = PermissionNotificationsFragment()
    }
}
