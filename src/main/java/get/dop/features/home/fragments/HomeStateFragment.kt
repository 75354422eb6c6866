/*
 * Shows the home screen's service state and routes every tap to a HomeStatePresenter, which
 * decides what the screen shows. onActivityCreated pulls managers and the device Bluetooth adapter
 * from the app dependencies, builds the presenter, binds the help and action buttons and then
 * calls onViewCreated; onResume and onDestroyView are forwarded to it. The presenter drives the
 * view through the show and goTo methods: one of four state texts, with the passenger mode disable
 * group faded in only for passenger mode, and one shared button serving either as an update prompt
 * or as a problems-to-fix prompt.
 */
package get.dop.features.home.fragments

import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.features.errors.AppReliabilityActivity
import get.dop.features.help.HelpCenterActivity
import get.dop.features.home.presenter.HomeContract
import get.dop.features.home.presenter.HomeStatePresenter

class HomeStateFragment : BaseFragment(), HomeContract.StateView {

    /*****************************
     *         Attributes        *
     *****************************/

    // Presenter
    private lateinit var mPresenter: HomeContract.StatePresenter

    // Views
    private val mStateValueTextView: TextView by viewById(R.id.home_state_value)
    /**
     * Each view is found on first access, which must come after onCreateView, and again for each
     * new view of the fragment.
     */
    private val mPassengerModeDisableButton: LinearLayout by viewById(R.id.home_state_passenger_mode_disable_button_group)
    /**
     * Shared by the update and problems prompts; its click listener is replaced by whichever show
     * method ran last.
     */
    private val mUpdateButton: Button by viewById(R.id.home_state_update_button)



    /*****************************
     *               Lifecycle            *
     *****************************/

    //////////////////////////////////////////////////////////////
    ////////////////// FRAGMENT LIFECYCLE METHODS /////////////////////
    //////////////////////////////////////////////////////////////


    override fun onCreateView(inf: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View =
        inf.inflate(R.layout.home_state_fragment, parent, false)

    /**
     * Runs after onCreateView, so requireView and the viewById fields can reach the inflated
     * layout here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Dependencies
        val appDependencies = DopApplication.getInstance().dependencies
        val drivingSessionManager = appDependencies.drivingSessionManager
        val hardwareManager = appDependencies.hardwareManager
        val locationManager = appDependencies.locationManager
        val permissionsManager = appDependencies.permissionsManager
        val userManager = appDependencies.userManager
        val bluetoothAdapter =
            (requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

        // Presenter
        mPresenter = HomeStatePresenter(
            this,
            userManager,
            drivingSessionManager,
            hardwareManager,
            permissionsManager,
            locationManager,
            bluetoothAdapter
        )

        // Listeners
        requireView().findViewById<FloatingActionButton>(R.id.home_state_help_button).setOnClickListener {
            mPresenter.onHelpButtonClicked()
        }

        // Starts as the update action; showProblemsToFixButton swaps it for onProblemsToFixClicked
        // and showUpdateButton sets it back.
        mUpdateButton.setOnClickListener {
            mPresenter.onUpdateButtonClicked()
        }

        // Called last so the presenter's first show calls find the listeners already bound.
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()

        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The presenter is released with the view, matching its creation in onActivityCreated.
        mPresenter.onViewDestroyed()
    }

    /*****************************
     *     View Implementation     *
     *****************************/

    override fun showActiveState() {
        mStateValueTextView.setText(R.string.home_state_waiting_for_a_ride)
        setPassengerModeButtonVisible(false)
    }

    override fun showPassengerModeState() {
        mStateValueTextView.setText(R.string.home_state_passenger_mode)
        setPassengerModeButtonVisible(true)
    }

    override fun showPauseState() {
        mStateValueTextView.setText(R.string.home_state_service_paused)
        setPassengerModeButtonVisible(false)
    }

    override fun showInVehicleState() {
        mStateValueTextView.setText(R.string.home_state_in_vehicle)
        setPassengerModeButtonVisible(false)
    }

    override fun showUpdateButton() {
        mUpdateButton.visibility = View.VISIBLE
        mUpdateButton.text = getString(R.string.home_state_update_version_button)
        mUpdateButton.setOnClickListener {
            mPresenter.onUpdateButtonClicked()
        }
    }

    override fun showProblemsToFixButton(nbProblems: Int) {
        mUpdateButton.visibility = View.VISIBLE


        // Exactly one problem uses the singular text; any other count, including 0, uses the
        // plural text with the count filled in, so 3 gives the plural string formatted with 3.
        if (nbProblems == 1) {
            mUpdateButton.text = getString(R.string.home_state_problem_button)
        } else {
            mUpdateButton.text = getString(R.string.home_state_problems_button, nbProblems)
        }
        mUpdateButton.setOnClickListener {
            mPresenter.onProblemsToFixClicked()
        }
    }

    /**
     * GONE removes the button from the layout, unlike the INVISIBLE used for the passenger mode
     * group.
     */
    override fun hideProblemToFixButton() {
        mUpdateButton.visibility = View.GONE
    }

    override fun goToHelpCenter() {
        startActivity(HelpCenterActivity.newIntent(requireActivity()))
    }

    override fun goToPlaystore() {
        // The market URI opens the Play Store app; if no activity can handle it, the caught
        // ActivityNotFoundException leads to the same package id being opened as a Play Store web
        // page.
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${requireContext().packageName}"))
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${requireContext().packageName}")
                )
            )
        }
    }

    override fun goToAppReliability() {
        startActivity(AppReliabilityActivity.newIntent(requireActivity()))
    }

    private fun setPassengerModeButtonVisible(visible: Boolean) {
        if (visible) {
            // The group is made visible as the fade-in starts, so it is seen rising from its
            // current alpha to 1.
            mPassengerModeDisableButton.setOnClickListener { mPresenter.onDisablePassengerModeClicked() }
            mPassengerModeDisableButton.animate().withStartAction { mPassengerModeDisableButton.visibility = View.VISIBLE }
                .alpha(1F)
        } else {
            // The listener is cleared before the fade-out, so taps during the animation do
            // nothing; INVISIBLE is set only at the end and keeps the group's space in the layout.
            mPassengerModeDisableButton.setOnClickListener(null)
            mPassengerModeDisableButton.animate().withEndAction { mPassengerModeDisableButton.visibility = View.INVISIBLE }
                .alpha(0F)
        }
    }

    /*****************************
     *         Companion          *
     *****************************/

    companion object {
        fun newInstance(): HomeStateFragment = HomeStateFragment()
    }
}
