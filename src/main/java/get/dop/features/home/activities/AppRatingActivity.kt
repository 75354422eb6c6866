/*
 * Hosts a rating dialog screen whose logic lives in an AppRatingPresenter; the activity only wires
 * its views and app-wide dependencies into the presenter and carries out what it asks. onCreate
 * sets the layout, makes the dialog view fully transparent, builds the presenter, binds the close
 * button to it and then reports the view as created. The presenter later calls showRating to
 * attach the rating listener and play the appear animation, or close to finish the activity, and
 * onDestroy tells it the view is gone.
 */
package get.dop.features.home.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.features.driving.AppRatingDialogView
import get.dop.features.home.presenter.AppRatingContract
import get.dop.features.home.presenter.AppRatingPresenter

class AppRatingActivity : BaseActivity(), AppRatingContract.View {

    /*****************************
     *         Attributes        *
     *****************************/

    // Presenter
    private lateinit var mPresenter: AppRatingContract.Presenter

    // Views
    private val mDialogView: AppRatingDialogView by lazy { findViewById<AppRatingDialogView>(R.id.rating_dialog_view) }

    /*****************************
     *               Lifecycle            *
     *****************************/

    //////////////////////////////////////////////////////////////
    ////////////////// ACTIVITY LIFECYCLE METHODS /////////////////////
    //////////////////////////////////////////////////////////////


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views
        setContentView(R.layout.rating_dialog_activity)

        // Dependencies
        val appDependencies = DopApplication.getInstance().dependencies
        val drivingStore = appDependencies.drivingStore
        val hardwareManager = appDependencies.hardwareManager
        val trackingManager = appDependencies.trackingManager

        // Presenter
        mDialogView.alpha = 0F

        mPresenter = AppRatingPresenter(
            this,
            trackingManager,
            hardwareManager,
            drivingStore
        )

        // Listeners
        findViewById<View>(R.id.rating_close_button).setOnClickListener { mPresenter.onCloseClicked() }

        // Called last, after the presenter exists and the close button is bound, so any showRating
        // or close call the presenter makes back finds a ready view.
        mPresenter.onViewCreated()
    }

    override fun onDestroy() {
        // The presenter is notified before super.onDestroy runs, while the activity is still fully
        // alive.
        mPresenter.onViewDestroyed()

        super.onDestroy()
    }

    /*****************************
     *     View Implementation     *
     *****************************/

    override fun showRating() {
        // The listener is attached only here, so no rating can be picked before the presenter asks
        // for the dialog; each selection goes straight to onRatingSelected. The dialog was set to
        // alpha 0 in onCreate and stays unseen until this call.
        mDialogView.setRatingSelectionListener { mPresenter.onRatingSelected(it) }
        mDialogView.appearAnimation()
    }

    override fun close() = finish()

    /*****************************
     *         Companion          *
     *****************************/

    companion object {
        // The intent carries no extras, so the presenter gets all it needs from the app
        // dependencies.
        fun newIntent(activity: Activity): Intent = Intent(activity, AppRatingActivity::class.java)
    }
}
