/*
 * Hosts the whole sign-in flow in one activity. It builds a SignInManager and a
 * SignInProcessPresenter from the application's dependency container, then acts as that
 * presenter's view. The presenter decides which step to show, and the activity swaps the matching
 * fragment into one container. User events such as back, the help button, dialog answers and the
 * permission result are forwarded to the presenter. Setup must finish before onViewCreated is
 * called, and teardown in onDestroy stops keyboard observation before notifying the presenter.
 */
package get.dop.features.signin

import android.content.Intent
import android.os.Bundle
import android.app.Activity
import android.view.View
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog

import co.kyash.rkd.KeyboardDetector
import co.kyash.rkd.KeyboardStatus

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rd.PageIndicatorView
import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.core.entities.user.PhoneNumber
import get.dop.core.managers.SignInManager
import get.dop.features.commons.LoadingView
import get.dop.features.home.activities.HomeActivity
import get.dop.features.permissions.PermissionsProcessActivity
import get.dop.features.signin.fragments.SignInActivationFragment
import get.dop.features.signin.fragments.SignInCodeFragment
import get.dop.features.signin.fragments.SignInMailFragment
import get.dop.features.signin.fragments.SignInPhoneNumberFragment
import get.dop.features.signin.presenters.SignInProcessPresenter
import get.dop.utils.SystemUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import rx_activity_result2.RxActivityResult

import timber.log.Timber

class SignInProcessActivity : BaseActivity(), SignInContracts.ProcessView {

    /**
     * These views are resolved lazily, so the first access must come after setContentView in
     * onCreate.
     */
    private val mLoadingView by lazy { findViewById<LoadingView>(R.id.sign_in_process_background_view) }
    private val mStepView by lazy { findViewById<PageIndicatorView>(R.id.sign_in_process_indicator_view) }
    private val mScrollView by lazy { findViewById<ScrollView>(R.id.sign_in_process_scroll_view) }
    private val mHelpButton by lazy { findViewById<FloatingActionButton>(R.id.sign_in_process_help_button) }
    /**
     * It is assigned in onCreate, so reading it earlier throws. Fragments reach it through
     * getProcessPresenter.
     */
    lateinit var mProcessPresenter: SignInContracts.ProcessPresenter
    private lateinit var mKeyboardDisposable : Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sign_in_process_activity)

        val dopDependencies = DopApplication.getInstance().dependencies
        val sessionStore = dopDependencies.sessionStore
        val restClient = dopDependencies.restClient
        val resourcesManager = dopDependencies.resourcesManager
        val userManager = dopDependencies.userManager
        val hardwareManager = dopDependencies.hardwareManager
        val permissionsManager = dopDependencies.permissionsManager

        val signInManager = SignInManager(this, hardwareManager, userManager, restClient.signInService, sessionStore)

        // Whenever the soft keyboard opens, the scroll view jumps to the bottom so the lower input
        // and buttons stay visible.
        mKeyboardDisposable = KeyboardDetector(this).observe().doOnNext { status ->
            when(status) {
                KeyboardStatus.OPENED -> mScrollView.fullScroll(ScrollView.FOCUS_DOWN)
                else -> {}
            }
        }.subscribe({ }, {})

        mProcessPresenter = SignInProcessPresenter(this, signInManager, hardwareManager, permissionsManager, resourcesManager)


        mHelpButton.setOnClickListener {
            mProcessPresenter.onHelpClicked()
        }

        // This call comes last so the views, the keyboard watcher and the help listener all exist
        // before the presenter starts driving the view.
        mProcessPresenter.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscription stops keyboard events from scrolling a destroyed view.
        mKeyboardDisposable.dispose()
        mProcessPresenter.onViewDestroyed()
    }

    /**
     * super is not called here, so the presenter alone decides whether back returns to an earlier
     * step or ends the flow through goToBack.
     */
    override fun onBackPressed() {
        mProcessPresenter.onBackPressed()
    }

    override fun getProcessPresenter(): SignInContracts.ProcessPresenter {
        return mProcessPresenter
    }

    override fun showStep(current: Int, max: Int) {
        // For example, showStep(0, 4) fades the indicator out, while showStep(2, 4) fades it in
        // with count 4 and selection 2.
        if(current == 0) {
            mStepView.animate().alpha(0f)
        } else {
            mStepView.animate().alpha(1f)
            mStepView.count = max
            mStepView.selection = current
        }
    }

    override fun showPhoneNumberView(phoneNumber: PhoneNumber?) {
        val fragment = SignInPhoneNumberFragment.newInstance(phoneNumber)
        // The first phone step is pushed onto the back stack. Any later call, such as returning
        // from the code step, replaces the fragment with a slide-from-left animation and adds no
        // entry, so this method never adds more than one.
        if(supportFragmentManager.backStackEntryCount == 0) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.sign_in_process_fragment_layout, fragment)
                    .addToBackStack(SignInPhoneNumberFragment.TAG)
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.sign_in_process_fragment_layout, fragment)
                    .commit()
        }

        hideKeyboard()
    }

    /**
     * Forward steps slide in from the right and are never added to the back stack.
     */
    override fun showCodeView() {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.sign_in_process_fragment_layout, SignInCodeFragment.newInstance())
                .commit()
        hideKeyboard()
    }

    override fun showMailView() {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.sign_in_process_fragment_layout, SignInMailFragment.newInstance())
                .commit()
        hideKeyboard()
    }

    override fun showActivationView() {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.sign_in_process_fragment_layout, SignInActivationFragment.newInstance())
                .commit()
        hideKeyboard()
    }

    override fun showLoading(message: String) {
        // The help button is hidden while loading, and hideLoading makes it visible again.
        mHelpButton.visibility = View.GONE
        mLoadingView.showLoading(message)
    }

    override fun hideLoading() {
        mHelpButton.visibility = View.VISIBLE
        mLoadingView.hideLoading()
    }

    override fun showError(title: String, message: String, primaryButton: Pair<String, (() -> Unit)>?) {
        val builder = AlertDialog.Builder(this).setTitle(title).setMessage(message)
        // A supplied button shows its label and runs its action after the dialog is dismissed;
        // otherwise an OK button only dismisses.
        primaryButton?.let {
            builder.setPositiveButton(it.first) { d, _ -> d.dismiss(); it.second.invoke() }
        }?: builder.setPositiveButton(R.string.ok) { d, _ -> d.dismiss() }
        builder.create().show()
    }

    /**
     * Each button reports its choice to the presenter. Cancelling by tapping outside or pressing
     * back reports nothing, because the dialog keeps its default cancelable setting.
     */
    override fun askResendCode() {
        AlertDialog.Builder(this)
                .setTitle(R.string.sign_in_code_resend_message)
                .setPositiveButton(R.string.sign_in_code_resend_ok_button) { d, _ ->
                    d.dismiss()
                    mProcessPresenter.onResendCodeResult(true)
                }
                .setNegativeButton(R.string.sign_in_code_resend_cancel_button) { d, _ ->
                    d.dismiss()
                    mProcessPresenter.onResendCodeResult(false)
                }
                .create()
                .show()
    }

    override fun askPermissions() {
        val intent = PermissionsProcessActivity.newIntent(this@SignInProcessActivity)
        // The permission result arrives on the main thread, and any code other than RESULT_OK
        // counts as refused. Errors are only logged, so the presenter gets no callback in that
        // case.
        RxActivityResult.on(this@SignInProcessActivity).startIntent(intent) .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val resultCode = result.resultCode()
                    mProcessPresenter.onPermissionResult(resultCode == Activity.RESULT_OK)
                }, { e ->
                    Timber.w("askPermissions: error: ${e.message}")
                })
    }

    /**
     * This dialog has only a positive button, which restarts askPermissions.
     */
    fun confirmLocation(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.permission_location_always_title)
        builder.setMessage(R.string.permission_location_detail_bg)
        builder.setPositiveButton(android.R.string.yes) { _, _ -> askPermissions() }
        builder.show()
    }

    override fun goToHome() {
        val intent = HomeActivity.newFirstConnectionIntent(this)
        // Clearing the task removes this activity, so pressing back from home cannot return to
        // sign-in.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun goToHelp() {
        startActivity(SystemUtils.mailIntent("support@help.example", "Aide"))
    }

    override fun goToBack() {
        // Ends the flow by finishing this activity.
        finish()
    }

    companion object {

        /**
         * The intent is explicit and carries no extras.
         */
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, SignInProcessActivity::class.java)
        }
    }
}
