/*
 * Runs a full-screen screen for use while driving, built on a passive view and a
 * SecurityPresenter. It wires views to a presenter built from the application's dependencies,
 * forwards lifecycle events and clicks to it, and draws whatever the presenter pushes back through
 * the SecurityContract.View methods. Confirmation dialogs send the user's choice back to the
 * presenter, which decides what happens next. An unlock broadcast ends the whole task; its
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package get.dop.features.security.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.features.security.adapters.ExtraInformationAdapter
import get.dop.features.security.adapters.NotificationAdapter
import get.dop.features.security.fragments.DrivingAppsDialogFragment
import get.dop.features.security.presenters.SecurityContract
import get.dop.features.security.presenters.SecurityPresenter

/**
 * Activity that provides information that should be useful to the driver during travel.
 */
class SecurityActivity : BaseActivity(), SecurityContract.View {
    /*******************/
    /**   Companion   **/
    /*******************/

    companion object {
        /**
         * Action for the unlock broadcast; the receiver is registered with RECEIVER_NOT_EXPORTED,
         * so only broadcasts sent from inside this app reach it.
         */
        const val UNLOCK_FILTER = "UNLOCK_FILTER"

        /**
         * Creates a new intent to be used by external classes to start the activity.
         *
         * @param context the calling context
         * @return the built intent
         */
        fun newIntent(context: Context) = Intent(context, SecurityActivity::class.java).apply {
            // CLEAR_TOP together with SINGLE_TOP reuses an instance already on top instead of
            // stacking a second copy; NEW_TASK lets callers without an activity context start it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }

    /**************/
    /**   UI     **/
    /**************/

    private val mDateTextView: TextView by lazy {
        // Each lazy view is looked up on first access, so none may be read before setContentView
        // runs in onCreate.
        findViewById<TextView>(R.id.security_date_text_view)
    }

    private val mPhoneCallButton: ImageView by lazy {
        findViewById<ImageView>(R.id.security_phone_call_button)
    }

    private val mPassengerButton: ImageView by lazy {
        findViewById<ImageView>(R.id.security_passenger_button)
    }

    private val mSmartUnlockTextView: TextView by lazy {
        findViewById<TextView>(R.id.security_smart_unlock_description)
    }

    private val mExtraInformationAdapter: ExtraInformationAdapter = ExtraInformationAdapter()

    /**
     * Assigned in onCreate; calling showNotifications before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNotificationsAdapter: NotificationAdapter

    /*************/
    /**   MV-P  **/
    /*************/

    /**
     * The presenter.
     *
     * @see [SecurityContract.Presenter]
     */
    private lateinit var mPresenter: SecurityContract.Presenter

    /*******************/
    /**   Activity    **/
    /*******************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_view)
        // Lets content draw behind the navigation bar and hides the status bar, keeping the layout
        // stable while the bars come and go.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        actionBar?.hide()

        // Must stay paired with the unregisterReceiver call in onDestroy, or the activity leaks
        // the receiver.
        registerReceiver(mUnlockReceiver, IntentFilter(UNLOCK_FILTER), Context.RECEIVER_NOT_EXPORTED)

        findViewById<ImageView>(R.id.security_apps_button).setOnClickListener {
            mPresenter.onAllowedAppsClicked()
        }

        findViewById<RecyclerView>(R.id.security_extra_information_recycler_view).adapter = mExtraInformationAdapter

        findViewById<RecyclerView>(R.id.security_notifications_recycler_view).also { recyclerView ->
            mNotificationsAdapter = NotificationAdapter(this)
            // Swipe gestures on notification rows go to the adapter's own callback, so dismissal
            // logic lives in NotificationAdapter.
            ItemTouchHelper(mNotificationsAdapter.getNotificationsSwipeListener()).attachToRecyclerView(recyclerView)
            recyclerView.adapter = mNotificationsAdapter
        }

        findViewById<ImageView>(R.id.security_emergency_button).setOnClickListener {
            mPresenter.onEmergencyCallClicked()
        }

        // The presenter is created after the click listeners are set; this works because each
        // listener lambda reads mPresenter only when it is clicked.
        DopApplication.getInstance().dependencies.let { dependencies ->
            mPresenter = SecurityPresenter(
                    this,
                    dependencies.drivingSessionManager,
                    dependencies.hardwareManager,
                    dependencies.locationManager,
                    dependencies.resourcesManager,
                    dependencies.userManager,
                    dependencies.drivingStore,
                    dependencies.settingsStore
            )
        }
        // Called last because the presenter may call back into show* methods straight away, and
        // those need the adapters and content view set up above.
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onViewPaused()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mUnlockReceiver)
        // The receiver is unregistered first, so an unlock broadcast cannot call finishAffinity
        // after the presenter has been torn down.
        mPresenter.onViewDestroyed()
    }


    /********************/
    /**   Contract     **/
    /********************/

    override fun askEmergencyConfirmation(emergencyNumber: String) {
        AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_sos)
                .setTitle(getString(R.string.security_emergency_call_alert_text, emergencyNumber))
                .setMessage(R.string.security_emergency_call_alert_description)
                .setPositiveButton(R.string.security_emergency_call_alert_ok_button) { _, _ -> mPresenter.onEmergencyCallConfirmationClicked() }
                .setNegativeButton(R.string.cancel) { _, _ -> }.show()
    }

    override fun askPassengerModeConfirmation() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.security_passenger_mode_alert_title))
                .setMessage(R.string.security_passenger_mode_alert_description)
                .setPositiveButton(R.string.security_passenger_mode_alert_ok_button) { _, _ -> mPresenter.onPassengerModeConfirmationClicked() }
                .setNegativeButton(R.string.cancel) { _, _ -> }.show()
    }

    override fun showApps() {
        DrivingAppsDialogFragment().show(supportFragmentManager, "")
    }

    override fun showDate(dateToDisplay: String) {
        mDateTextView.text = dateToDisplay
    }

    override fun showExtraInformations(extraInformations: List<SecurityContract.ExtraInformationData>) {
        mExtraInformationAdapter.setItems(extraInformations)
    }

    override fun showNotifications(notifications: List<SecurityContract.NotificationData>) {
        mNotificationsAdapter.setItems(notifications)
    }

    override fun showPassengerModeButton(visible: Boolean) {
        // The click listener is set only while the button is shown and cleared when it is hidden,
        // so a gone button cannot trigger passenger mode.
        if (visible) {
            mPassengerButton.visibility = View.VISIBLE
            mPassengerButton.setOnClickListener { mPresenter.onPassengerModeClicked() }
        } else {
            mPassengerButton.visibility = View.GONE
            mPassengerButton.setOnClickListener(null)
        }
    }

    override fun showPhoneCallButton(visible: Boolean) {
        if (visible) {
            mPhoneCallButton.visibility = View.VISIBLE
            mPhoneCallButton.setOnClickListener { mPresenter.onPhoneCallClicked() }
        } else {
            mPhoneCallButton.visibility = View.GONE
            mPhoneCallButton.setOnClickListener(null)
        }
    }

    /**
     * Each call with true restarts the fade from fully transparent to half opacity, so the text
     * always ends at 0.5 alpha rather than fully opaque.
     */
    override fun showSmartUnlockInformation(enabled: Boolean) {
        if (enabled) {
            mSmartUnlockTextView.visibility = View.VISIBLE
            mSmartUnlockTextView.alpha = 0f
            mSmartUnlockTextView.animate().alpha(0.5f)
        } else {
            mSmartUnlockTextView.visibility = View.GONE
        }
    }

    override fun goToDialer(prefilledNumber: String?) {
        startActivity(Intent(Intent.ACTION_DIAL).apply {
            // With a null number the dialer opens empty; otherwise the number is appended to a
            // tel: URI so the dialer shows it prefilled, still waiting for the user to place the
            // call.
            if (prefilledNumber != null) {
                data = Uri.parse("tel:$prefilledNumber")
            }
        })
    }

    /*****************/
    /**   Private   **/
    /*****************/

    /**
     * Receiver to finish.
     */
    private val mUnlockReceiver = object : BroadcastReceiver() {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity, not just this screen.
        override fun onReceive(context: Context, intent: Intent) = finishAffinity()
    }
}
