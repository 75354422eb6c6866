/*
 * Presents the favorite-contacts setting as a list of settings items and writes the user's switch
 * changes back through UserManager. onViewCreated subscribes to the setting stream, and each
 * emission rebuilds the whole list in showData: a switch row, a description row and one preview
 * row per favorite contact, plus a floating action for adding a contact. Turning the switch on
 * from Android P upward first asks for the call log permission, and the outcome comes back through
 * onCallLogPermissionResult. The subscription is added to the presenter's disposables.
 */
package get.dop.features.settings.presenters

import android.os.Build

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.R
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.UserManager

import io.reactivex.rxkotlin.addTo

import timber.log.Timber

class FavoriteContactsSettingPresenter(
    view: FavoriteContactsSettingContract.View,
    private val userManager: UserManager,
    private val resourcesManager: ResourcesManager,
    private val permissionsManager: PermissionsManager
) : BasePresenter<FavoriteContactsSettingContract.View>(view),
    FavoriteContactsSettingContract.Presenter {

    override fun onViewCreated() {
        super.onViewCreated()

        userManager.updateAllowedAppsInstallationState()
        // The screen is first drawn when the setting stream emits, not by a direct showData call
        // here.
        updateData()
    }

    override fun onCallLogPermissionResult(isGranted: Boolean) {
        // A denial stores userEnabled = false, so the switch is redrawn off even though the user
        // tapped it on. A grant stores true.
        userManager.getFavoriteContactsSetting().also {
            it.userEnabled = isGranted
            userManager.updateFavoriteContactsSetting(it)

            showData()
        }
    }

    /**
     * Each call reads the setting again and replaces the whole list. The switch listener mutates
     * this same snapshot object, saves it and then redraws.
     */
    private fun showData() {
        userManager.getFavoriteContactsSetting().also { favoriteContactSettings ->
            mView.showSettings(
                ArrayList<SettingsContract.ItemData>().also { items ->
                    items.add(
                        SettingsContract.SwitchItemData(
                            R.drawable.ic_bell,
                            title = resourcesManager.getString(R.string.settings_favorite_contacts_state_label),
                            isEnabled = favoriteContactSettings.userEnabled,
                            switchClickListener = { isSwitchChecked: Boolean ->
                                if (isSwitchChecked) {
                                    // Enabling requires the call log permission on Android P and above
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        mView.askCallLogPermission()
                                    } else {
                                        // Below P no permission is requested, so the new value is
                                        // saved at once.
                                        favoriteContactSettings.userEnabled = isSwitchChecked
                                        userManager.updateFavoriteContactsSetting(favoriteContactSettings)

                                        showData()
                                    }
                                } else {
                                    // Turning the switch off never needs a permission.
                                    favoriteContactSettings.userEnabled = isSwitchChecked
                                    userManager.updateFavoriteContactsSetting(favoriteContactSettings)

                                    showData()
                                }
                            }
                        )
                    )

                    items.add(
                        SettingsContract.DescriptionItemData(
                            resourcesManager.getString(R.string.settings_favorite_contacts_description)
                        )
                    )

                    // The floating action is set again on every rebuild.
                    mView.showMainFloatingAction(
                        action = { mView.goToAddFavoriteContact() }
                    )

                    // The edit action captures index i. Editing therefore names the contact by its
                    // position in favoriteContacts as of this render.
                    for (i: Int in 0 until favoriteContactSettings.favoriteContacts.size) {
                        val favoriteContactInfo = favoriteContactSettings.favoriteContacts[i].contactInfo

                        items.add(
                            FavoriteContactsSettingContract.PreviewData(
                                favoriteContactInfo.phoneNumber,
                                favoriteContactInfo.name,
                                if (favoriteContactSettings.favoriteContacts[i].isEditable) {
                                    {
                                        mView.goToEditFavoriteContact(i)
                                    }
                                } else {
                                    // A null action leaves a contact that is not editable without
                                    // an edit click.
                                    null
                                }
                            )
                        )
                    }
                }
            )
        }
    }

    private fun updateData() {
        // Drawing happens in doOnNext, so the onNext handler is empty. An error is only logged,
        // and it ends the subscription, so later changes are no longer shown.
        userManager.observeOnFavoriteContactsSetting()
            .doOnNext {
                showData()
            }
            .subscribe(
                {
                    // Do nothing.
                },
                { t ->
                    Timber.w("updateData: error: ${t.javaClass.simpleName} - ${t.message}")
                }
            )
            .addTo(disposables)
    }
}
