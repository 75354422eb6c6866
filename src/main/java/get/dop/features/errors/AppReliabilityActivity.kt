/*
 * Hosts the app-reliability screen: it sets the layout, toolbar and title, then puts an
 * AppReliabilityFragment into the app_reliability_layout container, and other screens open it
 * through the intent that newIntent builds.
 */
package get.dop.features.errors

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.prilavel.messaging.features.commons.BaseActivity
import get.dop.R

class AppReliabilityActivity : BaseActivity()
{
    companion object
    {
        val TAG = "AppReliabilityActivity"

        fun newIntent(context: Context): Intent
        {
            return Intent(context, AppReliabilityActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_reliability_activity)
        setToolbar()
        setTitle(R.string.app_reliability_title)

        // Replace rather than add, so that when the activity is recreated the container still
        // holds a single fragment.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.app_reliability_layout, AppReliabilityFragment.newInstance())
            .commit()
    }
}
