/*
 * Shows the app's reliability problems as a list and hands each fix action to the system. In
 * onActivityCreated, generateDependencies builds the presenter, the list is set up, and then the
 * presenter is told the view exists. The presenter then calls back into showErrorsToFix and the
 * ask/enable methods. Permission prompts run as RxPermissions streams collected in mDisposables,
 * which onDestroyView disposes after telling the presenter.
 */
package get.dop.features.errors

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prilavel.messaging.features.commons.BaseFragment
import get.dop.DopApplication
import get.dop.R
import get.dop.core.managers.DeviceAdminManager
import get.dop.core.managers.PermissionsManager
import get.dop.receivers.DeviceAdminRcvr
import get.dop.utils.enableBluetooth
import get.dop.utils.enableLocation
import get.dop.utils.goToApplicationDetailsSetting
import get.dop.utils.goToNotificationsSetting
import get.dop.utils.goToUsageStatsSetting
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class AppReliabilityFragment : BaseFragment(), AppReliabilityContract.View {

    /**
     * Resolved on first access and again for each new layout, so it must not be read before
     * onCreateView has returned the inflated layout.
     */
    private val mRecyclerView: RecyclerView by viewById(R.id.app_reliability_fragment_recycler_view)

    /**
     * All four are set in onActivityCreated, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDisposables: CompositeDisposable
    private lateinit var mPresenter: AppReliabilityContract.Presenter
    private lateinit var mRxPermissions: RxPermissions
    private lateinit var mPermissionsManager: PermissionsManager


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated with attachToRoot false, because the fragment manager attaches
        // the returned view; mRecyclerView is looked up inside this view.
        return inflater.inflate(R.layout.app_reliability_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run first, because it sets mPermissionsManager and mPresenter, which the ask
        // methods and onViewCreated below rely on.
        generateDependencies()

        // Created before onViewCreated, so any ask call the presenter makes during that call can
        // still add its subscription.
        mDisposables = CompositeDisposable()
        mRxPermissions = RxPermissions(activity!!)

        mRecyclerView.addItemDecoration(DividerItemDecoration(mRecyclerView.context, DividerItemDecoration.VERTICAL))
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Called last, after the layout manager is set, so an immediate showErrorsToFix can attach
        // an adapter to a ready list.
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from one of the settings screens opened below,
        // so the presenter can react each time.
        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
        // Cancels any permission stream still running; a fresh CompositeDisposable is only made in
        // the next onActivityCreated.
        mDisposables.dispose()
    }

    /**
     * Replaces the whole adapter on each call rather than updating the existing rows.
     */
    override fun showErrorsToFix(description: String, errorsToFix: List<AppReliabilityContract.ErrorData>) {
        val displayItems = mutableListOf<ErrorToFixAdapter.ItemData>()
        displayItems.add(ErrorToFixDescriptionItem.Data(description))
        displayItems.addAll(errorsToFix.map {
            ErrorToFixItem.Data(it.iconResId, it.title, it.description, it.buttonLabel, it.buttonAction)
        })

        // Row 0 is always the description, then one row per error. With an empty list only the
        // description is shown. The list is typed ItemData so the adapter receives both row types.
        mRecyclerView.adapter = ErrorToFixAdapter(displayItems)
    }

    override fun askPhonePermission() {
        // The flag from RxPermissions decides the branch: true re-asks through the system dialog,
        // false shows an explanation and opens this app's details settings.
        mRxPermissions.shouldShowRequestPermissionRationale(activity!!, *mPermissionsManager.phonePermissions())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { isPermissionsDenied ->
                if (isPermissionsDenied) {
                    // The grant results are emitted but ignored by the empty onNext below.
                    mRxPermissions.request(*mPermissionsManager.phonePermissions())
                } else {
                    Toast.makeText(context, R.string.permission_phone_android_explanation, Toast.LENGTH_LONG).show()
                    goToApplicationDetailsSetting(activity!!)
                    // Completes the stream without emitting, so onNext is never called on this
                    // branch.
                    Observable.empty<Boolean>()
                }
            }
            .subscribe({
            }, { throwable ->
                Timber.w("askPhonePermission: error: ${throwable.message}")
            }).addTo(mDisposables)
    }

    override fun askLocationPermission() {
        // Same flow for fine and coarse location together, but the false branch shows no toast
        // before opening settings.
        mRxPermissions.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { isPermissionDenied ->
                if (isPermissionDenied) {
                    mRxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                } else {
                    goToApplicationDetailsSetting(activity!!)
                    Observable.empty<Boolean>()
                }
            }
            .subscribe({

            }, { t ->
                Timber.w("askLocationPermission: error: ${t.message}")
            }).addTo(mDisposables)
    }

    override fun askLocationPermissionBg() {
        // Same flow for background location alone; its error log reuses the askLocationPermission
        // tag.
        mRxPermissions.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { isDenied ->
                if (isDenied) {
                    mRxPermissions.request(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                } else {
                    goToApplicationDetailsSetting(activity!!)
                    Observable.empty<Boolean>()
                }
            }
            .subscribe({

            }, { t ->
                Timber.w("askLocationPermission: error: ${t.message}")
            }).addTo(mDisposables)
    }

    override fun askActivityRecognitionPermission() {
        // Same flow for activity recognition, with its own explanation toast on the false branch.
        mRxPermissions.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACTIVITY_RECOGNITION)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { isPermissionDenied ->
                if (isPermissionDenied)
                    mRxPermissions.request(Manifest.permission.ACTIVITY_RECOGNITION)
                else {
                    Toast.makeText(context, R.string.permission_activity_recognition_explanation, Toast.LENGTH_LONG).show()
                    goToApplicationDetailsSetting(activity!!)
                    Observable.empty<Boolean>()
                }
            }
            .subscribe({

            }, { t ->
                Timber.w("askActivityRecognitionPermission: error: ${t.message}")
            }).addTo(mDisposables)
    }

    override fun askUsageStatsPermission() {
        // This method and the three below only delegate to the get.dop.utils helpers, passing the
        // host activity; activity!! throws if the fragment is detached.
        goToUsageStatsSetting(activity!!)
    }

    override fun askNotificationPermission() {
        goToNotificationsSetting(activity!!)
    }

    override fun enableLocation() {
        enableLocation(activity!!)
    }

    override fun enableBluetooth() {
        enableBluetooth(activity!!)
    }

    override fun goToBack() {
        // Finishes the whole host activity, not just this fragment.
        activity!!.finish()
    }

    private fun generateDependencies() {
        // Shared managers come from the application; DeviceAdminManager is built here because it
        // needs this activity.
        val appDeps = DopApplication.getInstance().dependencies

        val locationManager = appDeps.locationManager
        mPermissionsManager = appDeps.permissionsManager

        val devicePolicyManager = activity!!.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // Names DeviceAdminRcvr as the admin component that DeviceAdminManager works with.
        val deviceAdmin = ComponentName(activity!!, DeviceAdminRcvr::class.java)
        val deviceAdminManager = DeviceAdminManager(activity!!, devicePolicyManager, deviceAdmin)

        val deviceManager = appDeps.deviceManager

        // The presenter gets this fragment as its view, so it must not call back after
        // onViewDestroyed.
        mPresenter = AppReliabilityPresenter(this, mPermissionsManager, deviceManager, deviceAdminManager, locationManager, mResourcesManager)
    }


    companion object {
        /**
         * Takes no arguments, so the new fragment carries no state in its arguments.
         */
        fun newInstance() = AppReliabilityFragment()
    }
}
