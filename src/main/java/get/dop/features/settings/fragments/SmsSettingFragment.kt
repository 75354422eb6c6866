/*
 * Runs the SMS settings screen as the view half of a presenter. onActivityCreated builds a
 * permission helper and the presenter, and the resume and destroy-view callbacks forward to that
 * presenter. When the presenter asks for the contacts or call-log permission, the fragment
 * requests it and returns the granted flag through onSmsPermissionResult. Opening message editing
 * is left to the host activity.
 */
package get.dop.features.settings.fragments

import android.Manifest
import android.os.Bundle
import com.tbruyelle.rxpermissions2.RxPermissions
import get.dop.DopApplication
import get.dop.features.settings.presenters.SmsSettingContract
import get.dop.features.settings.presenters.SmsSettingPresenter
import timber.log.Timber

class SmsSettingFragment: BaseSettingsFragment(), SmsSettingContract.View {

    companion object {
        fun newInstance() = SmsSettingFragment()
    }

    // ========== Presenter ===========

    lateinit private var mPresenter: SmsSettingContract.Presenter

    // ========== Permissions ===========

    lateinit private var mRxPermissions: RxPermissions

    // ========== Lifecycle ===========

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dependencies = DopApplication.getInstance().dependencies
        // RxPermissions needs the host activity, so it is created here. activity!! throws if the
        // fragment has no activity at this point.
        mRxPermissions = RxPermissions(activity!!)
        // mPresenter is lateinit, so onResume and onDestroyView rely on this assignment happening
        // first, which the fragment lifecycle ensures.
        mPresenter = SmsSettingPresenter(this,
                mUserManager,
                mResourcesManager,
                dependencies.permissionsManager
        )
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
    }

    // ========== Permissions ===========

    override fun askContactPermission() {
        // Any request error is logged and turned into false, so the presenter always gets a result
        // and the empty subscribe handlers never see an error.
        mRxPermissions.request(Manifest.permission.READ_CONTACTS)
                .doOnError { Timber.w("askContactPermission: error: ${it.message}") }
                .onErrorReturnItem(false)
                .doOnNext { mPresenter.onSmsPermissionResult(it) }
                .subscribe({}, {})
    }

    override fun askCallLogPermission() {
        mRxPermissions.request(Manifest.permission.READ_CALL_LOG)
                .doOnError { Timber.w("askCallLogPermission: error: ${it.message}") }
                .onErrorReturnItem(false)
                .doOnNext { mPresenter.onSmsPermissionResult(it) }
                .subscribe({}, {})
    }

    // ========== Navigation ===========

    override fun goToEditMessage() {
        (activity as SmsSettingContract.ProcessView).showEditMessage()
    }
}
