package get.dop.features.settings.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.R
import get.dop.features.settings.fragments.FavoriteContactsEditSettingFragment
import get.dop.features.settings.fragments.FavoriteContactsSettingFragment
import get.dop.features.settings.presenters.FavoriteContactsSettingContract

class FavoriteContactsSettingActivity : BaseActivity(), FavoriteContactsSettingContract.ProcessView {

    companion object {
        val TAG: String = "FavoriteContactsSettingActivity"

        fun newIntent(context: Context): Intent {
            return Intent(context, FavoriteContactsSettingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_favorite_contacts_activity)

        setToolbar()
        // The contact list is always the first screen; the edit screen only opens on top of it.
        // After a recreation the fragment manager has brought both back, with the back stack.
        if (savedInstanceState == null) showSetting()
    }

    //-------------------------------------------------------------------------
    // Process View
    //-------------------------------------------------------------------------

    //PUBLIC INTERFACE

    override fun showSetting() {
        // Replace is used, without the back stack, so back from the list leaves the activity.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.mainContainer, FavoriteContactsSettingFragment.newInstance())
            .commit()
    }

    /**
     * Add with the back stack keeps the list in the container underneath, so back pops the editor
     * and shows it again. A null position is passed through unchanged.
     */
    override fun showEditSetting(position: Int?) {
        supportFragmentManager
            .beginTransaction()
            .add(R.id.mainContainer, FavoriteContactsEditSettingFragment.newInstance(position))
            .addToBackStack(null)
            .commit()
    }

}
