/*
 * Hosts the about screen: onCreate inflates the layout, sets up the toolbar, then puts a new
 * AboutFragment into mainContainer.
 */
package get.dop.features.about

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.R

class AboutActivity : BaseActivity() {

    companion object {
        val TAG = AboutActivity::class.java.simpleName
        fun newIntent(context: Context) = Intent(context, AboutActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)
        setToolbar()
        showSetting()
    }

    override fun finish() {
        super.finish()
    }

    private fun showSetting() {
        // Replace drops any fragment already in mainContainer, so after recreation the restored
        // one is swapped for a fresh instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, AboutFragment.newInstance())
            .commit()
    }


}
