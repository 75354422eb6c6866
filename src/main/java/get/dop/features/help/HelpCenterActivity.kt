/*
 * Hosts the help center screen as the view half of a presenter pair. It builds a
 * HelpCenterPresenter from the application's shared managers and forwards the two button clicks
 * and its lifecycle events to it. It then turns the presenter's callNumber and sendMail requests
 * into started intents.
 */
package get.dop.features.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.prilavel.messaging.features.commons.BaseActivity
import get.dop.DopApplication
import get.dop.R
import get.dop.utils.SystemUtils

class HelpCenterActivity : BaseActivity(), HelpCenterContract.View {

    companion object {
        fun newIntent(from: Context) = Intent(from, HelpCenterActivity::class.java)
    }

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: HelpCenterContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_center_activity)
        setToolbar()
        val dependencies = DopApplication.getInstance().dependencies
        // The presenter is created before the click listeners are attached and before
        // onViewCreated, which runs last, once the views are wired.
        mPresenter = HelpCenterPresenter(this,
                dependencies.resourcesManager,
                dependencies.settingsManager)
        findViewById<Button>(R.id.help_center_call_button).setOnClickListener { mPresenter.onCallClicked() }
        findViewById<Button>(R.id.help_center_mail_button).setOnClickListener { mPresenter.onMailClicked() }
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onViewDestroyed()
    }

    override fun callNumber(number: String) {
        startActivity(SystemUtils.callIntent(number))
    }

    override fun sendMail(address: String, subject: String) {
        startActivity(SystemUtils.mailIntent(address, subject))
    }
}
