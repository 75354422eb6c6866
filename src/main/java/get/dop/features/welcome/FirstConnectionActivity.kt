/*
 * Shows the first-connection description dialog and routes its buttons. onCreate picks one of two
 * dialog variants depending on whether the badge manager holds any owned badges, then puts it in
 * the layout's container. Clicks come back through onDialogButtonClicked, matched by the button's
 * string resource id.
 */
package get.dop.features.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.features.badges.activities.AssociationProcessActivity
import get.dop.features.commons.DescriptionDialogFragment

class FirstConnectionActivity : BaseActivity(), DescriptionDialogFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.first_connection_activity)

        val fragment = if (DopApplication.getInstance().dependencies.badgeManager.ownedBadges.isEmpty()) {
            // when user has no owned badge yet
            DescriptionDialogFragment.newInstance(
                titleResId = R.string.first_connection_title,
                descriptionResId = R.string.first_connection_description,
                buttonResId = R.string.first_connection_manual_association_button,
                secondaryButtonResId = R.string.first_connection_cancel_button,
                imageResId = R.drawable.img_badge_face_bitmap
            )
        } else {
            // With at least one owned badge there is only a start button, and pressing it just
            // closes this screen.
            DescriptionDialogFragment.newInstance(
                titleResId = R.string.first_connection_title,
                descriptionResId = R.string.first_connection_description,
                buttonResId = R.string.first_connection_start_button,
                imageResId = R.drawable.img_badge_face_bitmap
            )
        }

        supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.association_process_fragment_layout, fragment).commit()
    }

    override fun onDialogButtonClicked(buttonId: Int) {
        when (buttonId) {
            // Cancel and start both just close the screen. Any id not listed here is ignored and
            // the screen stays open.
            R.string.first_connection_cancel_button, R.string.first_connection_start_button -> finish()
            R.string.first_connection_manual_association_button -> {
                // Finished first so that Back from the association screen does not return to this
                // dialog.
                finish()
                startActivity(AssociationProcessActivity.newIntent(this))
            }
        }
    }

    companion object {
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, FirstConnectionActivity::class.java)
        }
    }
}
