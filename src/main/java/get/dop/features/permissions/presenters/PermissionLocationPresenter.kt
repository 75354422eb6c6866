/*
 * Drives one in-app permission step that, depending on isLocation, covers either foreground and
 * background location or phone and activity recognition. showContent lists a description entry for
 * each permission of the active pair that is still missing. askPermissions picks which platform
 * permissions to request and whether the view should confirm first, and isPermissionGranted
 * reports whether the pair is complete. onPermissionGranted then hands control back to the process
 * presenter, which moves on to the next step.
 */
package get.dop.features.permissions.presenters

import android.Manifest
import android.os.Build

import get.dop.R
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.features.permissions.PermissionsContracts

/**
 * isLocation defaults to true; passing false turns the same presenter into the phone and activity
 * recognition step, and every method branches on it.
 */
open class PermissionLocationPresenter(
    view: PermissionsContracts.AppPermissionsView,
    processPresenter: PermissionsContracts.ProcessPresenter,
    private val permissionsManager: PermissionsManager,
    private val resourcesManager: ResourcesManager,
    private val isLocation: Boolean = true
) : PermissionBaseStepPresenter<PermissionsContracts.AppPermissionsView>(view, processPresenter),
    PermissionsContracts.AppPermissionsPresenter {

    /**
     * Requests only location permissions, whatever isLocation is. Below Q it asks fine and coarse
     * directly; on Q it asks all three, through confirmLocation when full location is not held.
     * Example on R with foreground held but not full: the array becomes background only and the
     * view gets confirmLocation.
     */
    override fun askPermissions() {
        var permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        var needsConfirm = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            needsConfirm = !permissionsManager.hasLocationFullPermission()
            // Array plus builds a new array, which is why permissions is a var.
            permissions += Manifest.permission.ACCESS_BACKGROUND_LOCATION
            // On R and later the platform will not grant background location in the same request
            // as foreground location, so foreground location is asked first, then background
            // location alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = if (permissionsManager.hasLocationPermission()) arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }
        if (needsConfirm) {
            mView.confirmLocation(*permissions)
        } else {
            mView.askPermission(*permissions)
        }
    }

    override fun onPermissionGranted() {
        processPresenter.onAppPermissionsGranted()
    }

    /**
     * && binds tighter than ||, so this is true when isLocation holds and both location checks
     * pass, or when isLocation is false and both phone and activity recognition checks pass.
     */
    override fun isPermissionGranted(): Boolean {
        return isLocation && permissionsManager.hasLocationPermission() && permissionsManager.hasLocationAlwaysPermission()
                || !isLocation && permissionsManager.hasPhonePermission() && permissionsManager.hasActivityRecognitionPermission()
    }

    /**
     * Adds an entry for each missing permission of the active pair, each with false as its last
     * argument, then shows them under one shared title and button.
     */
    override fun showContent() {
        val list = arrayListOf<PermissionsContracts.PermissionDescriptionData>()

        if (isLocation && !permissionsManager.hasLocationPermission()) {
            list.add(
                PermissionsContracts.PermissionDescriptionData(
                    resourcesManager.getString(R.string.permission_location_title),
                    resourcesManager.getString(R.string.permission_location_detail),
                    R.drawable.ic_location_permission,
                    false
                )
            )
        }
        // Background location gets its own entry only from Q, where the platform splits it from
        // foreground location.
        if (isLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !permissionsManager.hasLocationAlwaysPermission()) {
            list.add(
                PermissionsContracts.PermissionDescriptionData(
                    resourcesManager.getString(R.string.permission_location_always_title),
                    resourcesManager.getString(R.string.permission_location_detail_bg),
                    R.drawable.ic_location_permission_bg,
                    false
                )
            )
        }
        if (!isLocation && !permissionsManager.hasPhonePermission()) {
            list.add(
                PermissionsContracts.PermissionDescriptionData(
                    resourcesManager.getString(R.string.permission_phone_title),
                    resourcesManager.getString(R.string.permission_phone_detail),
                    R.drawable.ic_phone_permission,
                    false
                )
            )
        }
        if (!isLocation && !permissionsManager.hasActivityRecognitionPermission()) {
            list.add(
                PermissionsContracts.PermissionDescriptionData(
                    resourcesManager.getString(R.string.app_reliability_ar_title),
                    resourcesManager.getString(R.string.app_reliability_ar_description),
                    R.drawable.ic_ar_permission,
                    false
                )
            )
        } else if (!isLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and later the activity recognition entry is listed even when that permission is
            // already held.
            list.add(
                PermissionsContracts.PermissionDescriptionData(
                    resourcesManager.getString(R.string.app_reliability_ar_title),
                    resourcesManager.getString(R.string.app_reliability_ar_description),
                    R.drawable.ic_ar_permission,
                    false
                )
            )
        }

        mView.showContent(
            title = resourcesManager.getString(R.string.permission_in_app_step_title),
            descriptions = list.toList(),
            buttonTitle = resourcesManager.getString(R.string.permission_in_app_step_submit_button)
        )
    }
}
