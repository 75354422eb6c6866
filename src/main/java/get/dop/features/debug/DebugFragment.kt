/*
 * Debug screen whose two switches set only the enabled flag of the fake speed and fake shake
 * preferences in DebugStore, and whose refresh button reloads the current user in the background.
 * Dependencies come from the application in onActivityCreated, before any listener is attached or
 * any preference is read. updateData then copies the stored flags into the switches, both on
 * creation and on every resume.
 */
package get.dop.features.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import com.prilavel.messaging.features.commons.BaseFragment
import get.dop.DopApplication
import get.dop.R
import get.dop.core.managers.UserManager
import get.dop.core.stores.DebugStore
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class DebugFragment : BaseFragment() {

    companion object {

        fun newInstance() = DebugFragment()
    }

    // dependencies injection
    private lateinit var mDebugStore: DebugStore
    private lateinit var mUserManager: UserManager

    // view, found again for each new view of the fragment
    private val mFakeSpeedSwitch: Switch by viewById(R.id.debug_fake_speed)
    private val mFakeShakeSwitch: Switch by viewById(R.id.debug_fake_shake)

    // region lifecycle

    override fun onCreateView(inf: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // parent itself.
        return inf.inflate(R.layout.debug_fragment, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run first: both lateinit fields are used below, and reading either one unset throws
        // UninitializedPropertyAccessException.
        generateDependencies()

        val view = this.view!!
        mUserManager.currentUser

        // speed
        mFakeSpeedSwitch.setOnCheckedChangeListener { _, isChecked ->
            mDebugStore
                    .debugSpeedPreference().set(mDebugStore
                            .debugSpeedPreference().get().copy(enabled = isChecked))
            // The preference is read back after the write, so the log shows the stored value
            // rather than the switch state; copy replaced only enabled, so the value's other
            // fields are unchanged.
            Timber.d("fake speed switched: ${mDebugStore.debugSpeedPreference().get()}")
        }

        // shake
        mFakeShakeSwitch.setOnCheckedChangeListener { _, isChecked ->
            mDebugStore
                    .debugShakePreference().set(mDebugStore
                            .debugShakePreference().get().copy(enabled = isChecked))
            Timber.d("fake shake switched: ${mDebugStore.debugShakePreference().get()}")
        }

        // refresh-policy
        view.findViewById<Button>(R.id.debug_refresh_policy).setOnClickListener {
            // Runs on the io scheduler; success is ignored and a failure is only logged with its
            // class name and message.
            mUserManager.refreshUser()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            {
                                // success
                            },
                            {
                                // failure
                                Timber.w("refresh-policy: error: ${it.javaClass.simpleName} - ${it.message}")
                            })
        }

        // generate-report
        view.findViewById<Button>(R.id.debug_generate_report).setOnClickListener {
        }

        // Called after the listeners are attached, so a switch whose state changes here fires its
        // listener, which writes the same enabled value back.
        updateData()
    }

    override fun onResume() {
        super.onResume()

        // Re-reads the stored flags each time the fragment resumes, so the switches follow the
        // current preference values.
        updateData()
    }

    // endregion

    private fun updateData() {
        mFakeSpeedSwitch.isChecked = mDebugStore.debugSpeedPreference().get().enabled
        mFakeShakeSwitch.isChecked = mDebugStore.debugShakePreference().get().enabled
    }

    /**
     * Takes both dependencies from the application singleton's dependency container.
     */
    private fun generateDependencies() {
        Timber.i("generateDependencies")
        val dependencies = DopApplication.getInstance().getDependencies()
        mDebugStore = dependencies.debugStore
        mUserManager = dependencies.userManager
    }

}
