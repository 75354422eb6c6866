/*
 * Builds an AboutPresenter once the host activity exists and forwards the created, resumed and
 * destroyed view events to it. The presenter drives the screen back through the View methods here,
 * which open the mail editor or the help center, open a link, or go back.
 */
package get.dop.features.about

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Bundle

import get.dop.DopApplication
import get.dop.core.managers.DeviceAdminManager
import get.dop.features.help.HelpCenterActivity
import get.dop.features.settings.fragments.BaseSettingsFragment
import get.dop.features.settings.presenters.AboutContract
import get.dop.features.settings.presenters.AboutPresenter
import get.dop.receivers.DeviceAdminRcvr
import get.dop.utils.SystemUtils

class AboutFragment : BaseSettingsFragment(), AboutContract.View {


    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    // -- members -- //

    private lateinit var mPresenter: AboutContract.Presenter

    // -- lifecycle -- //

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dependencies = DopApplication.getInstance().dependencies
        // Device admin state is reached through DeviceAdminManager, built from the policy service
        // and a component for DeviceAdminRcvr; the presenter gets it along with the shared
        // resources, settings and user managers.
        val manager = activity!!.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val cn = ComponentName(activity!!, DeviceAdminRcvr::class.java)
        val deviceAdminManager = DeviceAdminManager(activity!!, manager, cn)
        mPresenter = AboutPresenter(
            this,
            deviceAdminManager,
            mResourcesManager,
            dependencies.settingsManager,
            dependencies.userManager
        )
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // mPresenter is only set in onActivityCreated, so these lifecycle calls rely on that
        // having run first.
        mPresenter.onViewDestroyed()
    }


    // -- AboutContract.View -- //


    override fun goToEditEmail() {
        // Opens EditEmailActivity, which hosts EditEmailFragment.
        startActivity(EditEmailActivity.newIntent(activity!!))
    }

    override fun goToHelpCenter() {
        startActivity(HelpCenterActivity.newIntent(activity!!))
    }

    override fun goToLink(url: String) {
        SystemUtils.startUrl(activity!!, url)
    }

    override fun goToBack() {
        activity!!.onBackPressed()
    }


}
