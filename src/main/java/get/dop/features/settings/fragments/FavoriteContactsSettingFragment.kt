/*
 * Shows the favorite-contacts settings screen. It builds a presenter once the activity exists,
 * forwards lifecycle events to it, and carries out the navigation and permission requests that the
 * presenter calls back for. Adding a contact is refused with a toast when a positive limit has
 * been reached; otherwise adding and editing are handed to the host activity, which must implement
 * ProcessView. The call-log permission outcome goes back to the presenter as a boolean, and a
 * failed request counts as denied.
 */
package get.dop.features.settings.fragments

import android.Manifest
import android.os.Bundle
import android.widget.Toast

import com.tbruyelle.rxpermissions2.RxPermissions

import get.dop.DopApplication
import get.dop.R
import get.dop.features.settings.presenters.FavoriteContactsSettingContract
import get.dop.features.settings.presenters.FavoriteContactsSettingPresenter
import get.dop.features.settings.presenters.SettingsContract

import timber.log.Timber

class FavoriteContactsSettingFragment : BaseSettingsFragment(), FavoriteContactsSettingContract.View {

    /**
     * Assigned in onActivityCreated, which runs before the onResume and onDestroyView callbacks
     * that use it.
     */
    private lateinit var mPresenter: FavoriteContactsSettingContract.Presenter
    private lateinit var mRxPermissions: RxPermissions

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dependencies = DopApplication.getInstance().dependencies
        // Bound to the host activity and kept in a field so that askCallLogPermission can request
        // permissions later.
        mRxPermissions = RxPermissions(requireActivity())

        // mUserManager and mResourcesManager are inherited from BaseSettingsFragment.
        mPresenter = FavoriteContactsSettingPresenter(
            this,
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

    override fun showSettings(settingItemsData: List<SettingsContract.ItemData>) {
        super.showSettings(settingItemsData)

        requireActivity().setTitle(R.string.settings_favorite_contacts_title)
    }

    override fun goToAddFavoriteContact() {
        // A limitation of zero or less means there is no cap. For example, a limitation of 5 with
        // 5 favorites shows the toast, while 4 favorites opens the editor.
        if (mUserManager.getFavoriteContactsSetting().limitation > 0 &&
            mUserManager.getFavoriteContactsSetting().favoriteContacts.size >= mUserManager.getFavoriteContactsSetting().limitation
        ) {
            // The limitation value fills the placeholder in the localized toast text.
            val message = String.format(
                mResourcesManager.getString(R.string.settings_favorite_contacts_limit_toast),
                mUserManager.getFavoriteContactsSetting().limitation
            )

            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        } else {
            (requireActivity() as FavoriteContactsSettingContract.ProcessView).showEditSetting()
        }
    }

    override fun goToEditFavoriteContact(position: Int?) {
        (requireActivity() as FavoriteContactsSettingContract.ProcessView).showEditSetting(position)
    }

    override fun goToBack() {
        requireActivity().onBackPressed()
    }

    override fun askCallLogPermission() {
        mRxPermissions.request(
            Manifest.permission.READ_CALL_LOG
        )
            .doOnError { e ->
                Timber.w("askCallLogPermission: error: ${e.message}")
            }
            .onErrorReturnItem(false)
            .doOnNext { isGranted ->
                mPresenter.onCallLogPermissionResult(isGranted)
            }
            .subscribe({ granted -> }, { error -> })
    }

    companion object {
        fun newInstance(): FavoriteContactsSettingFragment {
            return FavoriteContactsSettingFragment()
        }
    }
}
