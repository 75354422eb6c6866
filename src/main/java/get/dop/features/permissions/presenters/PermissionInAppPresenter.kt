package get.dop.features.permissions.presenters

import android.Manifest
import android.os.Build

import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.features.permissions.PermissionsContracts

/**
 * The in-app step: the phone plus activity recognition pair of PermissionLocationPresenter.
 */
class PermissionInAppPresenter(
    view: PermissionsContracts.AppPermissionsView,
    processPresenter: PermissionsContracts.ProcessPresenter,
    private val permissionsManager: PermissionsManager,
    resourcesManager: ResourcesManager
) : PermissionLocationPresenter(view, processPresenter, permissionsManager, resourcesManager, isLocation = false) {

    override fun askPermissions() {
        var permissions = permissionsManager.phonePermissions()
        // Activity recognition is a runtime permission from Q on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions += Manifest.permission.ACTIVITY_RECOGNITION
        }
        mView.askPermission(*permissions)
    }
}
