/*
 * Presents the usage stats step of the permission flow, showing a single description entry for
 * usage access and reporting to the process presenter when it is granted.
 */
package get.dop.features.permissions.presenters

import get.dop.R
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.features.permissions.PermissionsContracts

class PermissionStatsPresenter(
    view: PermissionsContracts.StatsPermissionView,
    processPresenter: PermissionsContracts.ProcessPresenter,
    private val permissionsManager: PermissionsManager,
    private val resourcesManager: ResourcesManager
) : PermissionBaseStepPresenter<PermissionsContracts.StatsPermissionView>(
    view,
    processPresenter
),
    PermissionsContracts.StatsPermissionPresenter {

    /**
     * Routes to the process presenter's stats callback, which advances the flow by one step.
     */
    override fun onPermissionGranted() {
        processPresenter.onStatsPermissionGranted()
    }

    /**
     * Only usage stats access decides this step; the same check feeds the entry's last argument in
     * showContent.
     */
    override fun isPermissionGranted(): Boolean {
        return permissionsManager.hasUsageStatsPermission()
    }

    override fun showContent() {
        mView.showContent(
            title = resourcesManager.getString(R.string.permission_stats_step_title),
            descriptions = listOf(
                PermissionsContracts.PermissionDescriptionData(
                    resourcesManager.getString(R.string.permission_stats_title),
                    resourcesManager.getString(R.string.permission_stats_detail),
                    R.drawable.ic_apps_permission,
                    permissionsManager.hasUsageStatsPermission()
                )
            ),
            buttonTitle = resourcesManager.getString(R.string.permission_stats_step_submit_button)
        )
    }
}
