package get.dop.features.settings.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.R
import get.dop.features.settings.fragments.SmsEditSettingFragment
import get.dop.features.settings.fragments.SmsSettingFragment
import get.dop.features.settings.presenters.SmsSettingContract

class SmsSettingActivity : BaseActivity(), SmsSettingContract.ProcessView {

    companion object {
        val TAG: String = "SmsSettingActivity"

        fun newIntent(context: Context): Intent {
            return Intent(context, SmsSettingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_sms_process_activity)

        setToolbar()
        // The preview is the initial screen; editing only opens on top of it. After a recreation
        // the fragment manager has brought both back, with the back stack.
        if (savedInstanceState == null) showPreview()
    }

    //-------------------------------------------------------------------------
    // Process View
    //-------------------------------------------------------------------------

    //PUBLIC INTERFACE

    override fun showEditMessage() {
        // Add with the back stack keeps the preview underneath, so back pops the editor and
        // returns to it.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.mainContainer, SmsEditSettingFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Replace is used, without the back stack, so back from the preview leaves the activity.
     */
    override fun showPreview() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.mainContainer, SmsSettingFragment.newInstance())
            .commit()
    }

}
