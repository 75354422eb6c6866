/*
 * Provides the shared layout and lifecycle for one step of the permissions process.
 * onActivityCreated gathers the dependencies and takes the process presenter from the host
 * activity. It then lets the subclass build its step presenter and finally calls onViewCreated.
 * The presenter pushes the title, descriptions, step counter and button state back through the
 * StepView methods. Each resume asks the presenter to re-check the result.
 * requestPermissionResultAuto polls a grant check so the app can return to the front after the
 * user leaves for a system screen.
 */
package get.dop.features.permissions.fragments

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prilavel.messaging.features.commons.BaseFragment
import get.dop.DopApplication
import get.dop.R
import get.dop.core.managers.PermissionsManager
import get.dop.features.commons.views.HeaderView
import get.dop.features.permissions.PermissionsContracts
import get.dop.features.permissions.PermissionsProcessActivity
import get.dop.features.permissions.adapters.PermissionsDescriptionAdapter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Base fragment holding the UI fragment for permission step in permission activity
 */
abstract class PermissionBaseStepFragment<T : PermissionsContracts.StepPresenter> : BaseFragment(), PermissionsContracts.StepView {

    /**
     * These views resolve only after the layout is inflated, and again each time it is inflated
     * anew. They throw if first touched before onCreateView.
     */
    private val headerView by viewById<HeaderView>(R.id.permission_header)
    private val descriptionListView by viewById<RecyclerView>(R.id.permission_step_description)
    protected val submitButton by viewById<Button>(R.id.permission_step_submit_button)
    private val helpTextViewAndroid11 by viewById<View>(R.id.permission_warning_android11_text_view)

    protected lateinit var mRxPermission: RxPermissions
    protected lateinit var mProcessPresenter: PermissionsContracts.ProcessPresenter
    /**
     * Assigned in onActivityCreated, which runs before onResume and onDestroyView use it. Touching
     * it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mPresenter: T
    protected lateinit var mPermissionsManager: PermissionsManager
    /**
     * Holds the current polling subscription so that a new poll or the destruction of the view can
     * cancel it.
     */
    private var autoCheckDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The super result is discarded, so every step uses this single layout.
        return inflater.inflate(R.layout.permission_step_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dependencies = DopApplication.getInstance().getDependencies()
        mRxPermission = RxPermissions(activity!!)
        mPermissionsManager = dependencies.permissionsManager

        descriptionListView.layoutManager = LinearLayoutManager(context)
        headerView.setBackground(HeaderView.BLUE_LIGHTER)
        helpTextViewAndroid11.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/article/android-11")))
        }
        // The cast throws ClassCastException unless the host activity implements ProcessView.
        mProcessPresenter = (activity as PermissionsContracts.ProcessView).getProcessPresenter()
        // Must come after mProcessPresenter and mPermissionsManager are set, because subclasses
        // pass both into their presenters.
        mPresenter = initPresenter()
        submitButton.setOnClickListener { onPermissionAskClicked() }
        // trigger the view created only after view initialization
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
        // Runs on every resume, so the step is re-evaluated after the user returns from a system
        // screen, whatever result callback may or may not arrive.
        mPresenter.onPermissionResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending poll so it cannot bring the app forward after the view is gone.
        autoCheckDisposable?.dispose()
        mPresenter.onViewDestroyed()
    }

    override fun showContent(title: String, descriptions: List<PermissionsContracts.PermissionDescriptionData>, buttonTitle: String) {
        headerView.titleTextView.text = title
        descriptionListView.adapter = PermissionsDescriptionAdapter(descriptions)
        submitButton.text = buttonTitle
        // Only on Android 11 (API 30) and above. The help text appears when any description's
        // title matches the always-on location title. Nothing here hides it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            descriptions.forEach {
                if (it.title == getString(R.string.permission_location_always_title)) {
                    helpTextViewAndroid11.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun showStep(current: Int, max: Int) {
        // With current 2 and max 4, the string resource is formatted with those two numbers in
        // that order.
        headerView.descriptionTextView.text = getString(R.string.permission_step_indicator, current, max)
    }

    override fun enableButton(enabled: Boolean) {
        submitButton.isEnabled = enabled
        // A disabled button fades to 40% opacity, and an enabled one returns to full opacity.
        submitButton.animate().alpha(if (enabled) 1f else 0.4f)
    }

    abstract fun initPresenter(): T

    /**
     * Open so that subclasses can run their own logic before or instead of the presenter call.
     */
    open fun onPermissionAskClicked() {
        mPresenter.onAskPermissionClicked()
    }

    protected fun requestPermissionResultAuto(isPermissionGranted: () -> Boolean) {
        autoCheckDisposable?.dispose()
        // Ticks every 500 ms, and takeUntil passes the first tick whose check returns true and
        // then completes. lastElement yields that tick. For example, a grant seen on the third
        // tick, about 1.5 s in, triggers the foreground step. If the poll is disposed before any
        // grant, nothing happens, and the empty error handler swallows errors.
        autoCheckDisposable = Observable.interval(500, TimeUnit.MILLISECONDS).takeUntil { isPermissionGranted() }.lastElement().doOnSuccess {
            bringAppToForeground()
            autoCheckDisposable?.dispose()
        }.subscribe({ }, { })
    }

    private fun bringAppToForeground() {
        // activity!! throws if the fragment was detached before the poll succeeded.
        val launchIntent = PermissionsProcessActivity.newIntent(activity!!).apply {
            // If the app is already open, bring the existing instance to the front
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Going through a PendingIntent launches the activity even while another app's screen is
        // in front. SINGLE_TOP with CLEAR_TOP reuses the existing instance.
        PendingIntent.getActivity(context!!.applicationContext, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        ).send(context!!.applicationContext, 0, launchIntent)
    }
}
