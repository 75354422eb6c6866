/*
 * Shows one full-screen description dialog about allowed apps. When its submit button is pressed,
 * it closes itself and opens the allowed-apps settings screen. onCreate puts the dialog fragment
 * into the layout's container, and the fragment reports clicks back through onDialogButtonClicked
 * because this activity is its Listener.
 */
package get.dop.features.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.R
import get.dop.features.commons.DescriptionDialogFragment
import get.dop.features.settings.activities.AllowedAppsSettingActivity

class AllowedAppsSettingsDialogActivity : BaseActivity(), DescriptionDialogFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.first_connection_activity)

        val fragment = DescriptionDialogFragment.newInstance(
            titleResId = R.string.onboarding_allowed_apps_dialog_title,
            descriptionResId = R.string.onboarding_allowed_apps_dialog_description,
            buttonResId = R.string.onboarding_allowed_apps_dialog_submit_button,
            imageResId = R.drawable.ic_apps_outline
        )

        // Replace removes any fragment already in the container, such as one restored after
        // recreation, before adding this one, so two dialogs never stack.
        supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.association_process_fragment_layout, fragment).commit()
    }

    override fun onDialogButtonClicked(buttonId: Int) {
        // The dialog reports buttons by string resource id, so this must match buttonResId
        // above. Other ids are ignored.
        if (buttonId == R.string.onboarding_allowed_apps_dialog_submit_button) {
            // Finishing first keeps this screen off the back stack, so Back from the settings
            // screen does not reopen the dialog.
            finish()
            startActivity(AllowedAppsSettingActivity.newIntent(this))
        }
    }

    companion object {
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, AllowedAppsSettingsDialogActivity::class.java)
        }
    }
}
