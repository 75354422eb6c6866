package get.dop.features.permissions.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.features.permissions.PermissionsContracts

/**
 * Common flow of one permission step: the view is created with the step counter and its content,
 * the button asks for the permission, and every result (or resume) either reports the step as
 * granted to the process presenter or refreshes the content.
 */
abstract class PermissionBaseStepPresenter<V : PermissionsContracts.StepView>(
    view: V,
    protected val processPresenter: PermissionsContracts.ProcessPresenter
) : BasePresenter<V>(view), PermissionsContracts.StepPresenter {

    override fun onViewCreated() {
        super.onViewCreated()
        val (current, max) = processPresenter.getStepInformation()
        mView.showStep(current, max)
        showContent()
    }

    override fun onAskPermissionClicked() {
        askPermissions()
    }

    override fun onPermissionResult() {
        if (isPermissionGranted()) {
            onPermissionGranted()
        } else {
            showContent()
        }
    }

    /**
     * By default the view asks for the permission itself (a system settings screen for special
     * accesses).
     */
    open fun askPermissions() {
        mView.askPermission()
    }

    abstract fun onPermissionGranted()

    abstract fun isPermissionGranted(): Boolean

    abstract fun showContent()
}
