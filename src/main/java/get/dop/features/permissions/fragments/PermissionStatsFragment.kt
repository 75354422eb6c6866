package get.dop.features.permissions.fragments

import get.dop.features.permissions.PermissionsContracts.StatsPermissionPresenter
import get.dop.features.permissions.PermissionsContracts.StatsPermissionView
import get.dop.features.permissions.presenters.PermissionStatsPresenter
import get.dop.utils.goToUsageStatsSetting

class PermissionStatsFragment : PermissionBaseStepFragment<StatsPermissionPresenter>(), StatsPermissionView {

    override fun initPresenter(): StatsPermissionPresenter {
        return PermissionStatsPresenter(this, mProcessPresenter, mPermissionsManager, mResourcesManager)
    }

    /**
     * Usage access is granted in the system settings: the app comes back to the front by itself
     * once the access is on, and onResume re-checks it.
     */
    override fun askPermission(vararg permissions: String) {
        requestPermissionResultAuto { mPermissionsManager.hasUsageStatsPermission() }
        goToUsageStatsSetting(activity!!)
    }

    override fun confirmLocation(vararg permissions: String) {
    }

    companion object {
        fun newInstance(): PermissionStatsFragment = PermissionStatsFragment()
    }
}
