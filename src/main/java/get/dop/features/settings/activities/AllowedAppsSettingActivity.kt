/*
 * Hosts the allowed-apps setting screen. The activity sets up its layout and toolbar, then places
 * an AllowedAppsSettingFragment in the main container, and that fragment does the actual work.
 */
package get.dop.features.settings.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.R
import get.dop.features.settings.fragments.AllowedAppsSettingFragment
import get.dop.features.settings.presenters.AllowedAppsContract

class AllowedAppsSettingActivity : BaseActivity(), AllowedAppsContract.ProcessView {

    companion object {
        val TAG: String = "AllowedAppsSettingActivity"

        /**
         * The intent carries no extras, so the caller has nothing to supply to start this screen.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, AllowedAppsSettingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_allowed_apps_process_activity)

        setToolbar()
        // This runs on every creation, recreation included, and the replace puts a fresh fragment
        // in place of any restored one.
        showSetting()
    }

    //-------------------------------------------------------------------------
    // Process View
    //-------------------------------------------------------------------------

    //PUBLIC INTERFACE

    override fun showSetting() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.mainContainer, AllowedAppsSettingFragment.newInstance())
            .commit()
    }

}
