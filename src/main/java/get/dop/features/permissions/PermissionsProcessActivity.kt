/*
 * Hosts the permission flow as a single activity whose container holds one step fragment at a
 * time. In onCreate it builds a PermissionsProcessPresenter from the application's permissions
 * manager and hands control to it. From then on the presenter drives the flow by calling the show
 * methods, and it ends the flow through finishWithSuccess or finishWithFailure, which set the
 * result for the caller.
 */
package get.dop.features.permissions

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.features.permissions.fragments.PermissionAdminFragment
import get.dop.features.permissions.fragments.PermissionInAppFragment
import get.dop.features.permissions.fragments.PermissionLocationFragment
import get.dop.features.permissions.fragments.PermissionNotificationsFragment
import get.dop.features.permissions.fragments.PermissionStatsFragment
import get.dop.features.permissions.presenters.PermissionsProcessPresenter

class PermissionsProcessActivity: BaseActivity(), PermissionsContracts.ProcessView {

    companion object {
        /**
         * Builds an explicit intent for this activity, so the caller can start it for a result.
         */
        fun newIntent(activity: Activity): Intent =
            Intent(activity, PermissionsProcessActivity::class.java)
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mProcessPresenter: PermissionsContracts.ProcessPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permissions_process_activity)
        val permissionsManager = DopApplication.getInstance().getDependencies().permissionsManager
        mProcessPresenter = PermissionsProcessPresenter(this, permissionsManager)
        // Called only after the presenter is assigned, because the presenter may call back into
        // the show methods at once.
        mProcessPresenter.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its reference to this view once the activity is gone.
        mProcessPresenter.onViewDestroyed()
    }

    override fun onBackPressed() {
        // super is not called, so the back key never closes the activity directly; the presenter
        // decides whether to finish.
        mProcessPresenter.onClosedClicked()
    }

    override fun getProcessPresenter(): PermissionsContracts.ProcessPresenter = mProcessPresenter

    override fun showAppPermissions() {
        // Each show method replaces the fragment in the same container without addToBackStack, so
        // back never returns to an earlier step. The animations are set before replace so that
        // they apply to this change.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left)
            .replace(R.id.permission_process_fragment_layout, PermissionInAppFragment.newInstance())
            .commit()
    }

    override fun showLocationPermissions() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left)
            .replace(R.id.permission_process_fragment_layout, PermissionLocationFragment.newInstance())
            .commit()
    }

    override fun showNotificationsPermissions() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left)
            .replace(R.id.permission_process_fragment_layout, PermissionNotificationsFragment.newInstance())
            .commit()
    }

    override fun showStatsPermissions() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left)
            .replace(R.id.permission_process_fragment_layout, PermissionStatsFragment.newInstance())
            .commit()
    }

    override fun showAdminPermissions() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left)
            .replace(R.id.permission_process_fragment_layout, PermissionAdminFragment.newInstance())
            .commit()
    }

    override fun finishWithSuccess() {
        // RESULT_OK reaches the starting activity through its result callback, and RESULT_CANCELED
        // below does the same for failure.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun finishWithFailure() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
