/*
 * Builds the SMS auto-reply settings screen and keeps it in step with the stored setting. Each
 * resume draws the rows and subscribes to setting changes, and later changes, a switch turn-off or
 * a permission result redraw through showData, which rereads the setting and both permissions each
 * time. Turning the switch on starts a chain: contacts are asked first, the answer is stored as
 * enabled, then call log permission is asked on API 28 and above.
 */
package get.dop.features.settings.presenters

import android.os.Build

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.R
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.UserManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import timber.log.Timber

class SmsSettingPresenter(
    view: SmsSettingContract.View,
    private val userManager: UserManager,
    private val resourcesManager: ResourcesManager,
    private val permissionsManager: PermissionsManager
) :
    BasePresenter<SmsSettingContract.View>(view), SmsSettingContract.Presenter {

    override fun onViewResumed() {
        super.onViewResumed()
        showData()
        updateData()
    }

    override fun onSmsPermissionResult(isGranted: Boolean) {
        userManager.getSmsAutoReplySetting().apply {
            // The stored flag follows the answer, so a denial also turns auto-reply off.
            userManager.updateSmsAutoReplySetting(copy(enabled = isGranted))
        }
        showData()
        // Android asks one set of permissions at a time: the call log one (API 28 (P) and above)
        // is asked once contacts are granted.
        if (isGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !permissionsManager.hasCallLogPermission()) {
            mView.askCallLogPermission()
        }
    }

    override fun onEditMessageClicked() {
        mView.goToEditMessage()
    }

    private fun showData() {
        mView.showSettings(ArrayList<SettingsContract.ItemData>().apply {
            val smsAutoReplySetting = userManager.getSmsAutoReplySetting()
            // The switch shows on only if both permissions are held and the setting is enabled;
            // for example, enabled true with the call log permission missing shows it off.
            val enabled =
                    permissionsManager.hasContactPermission() &&
                    permissionsManager.hasCallLogPermission() &&
                    smsAutoReplySetting.enabled

            add(
                SettingsContract.SwitchItemData(title = resourcesManager.getString(R.string.settings_sms_auto_sent_state_label),
                    iconResId = R.drawable.ic_message_square,
                    isEnabled = enabled,
                    switchClickListener = {
                        when (it) {
                            true -> {
                                // The call log permission follows in onSmsPermissionResult.
                                mView.askContactPermission()
                            }
                            false -> {
                                // Uses the setting read when this list was built; no permission is
                                // taken back, only the flag is stored as false.
                                userManager.updateSmsAutoReplySetting(smsAutoReplySetting.copy(enabled = false))
                                // Redraws at once so the switch and the preview both show off.
                                showData()
                            }
                        }
                    })
            )

            add(SettingsContract.DescriptionItemData(resourcesManager.getString(R.string.settings_sms_auto_sent_description)))

            add(
                SmsSettingContract.PreviewData(
                    message = smsAutoReplySetting.getMessageOrDefault(resourcesManager.getContext()),
                    isEnabled = enabled,
                    editClickListener = { mView.goToEditMessage() }
                )
            )
        })
    }

    private fun updateData() {
        userManager.observeOnSmsAutoReplySetting()
            .subscribeOn(Schedulers.io())
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showData()
            }
            .subscribe({
                //Nothing
            }, { error ->
                Timber.w("updateData: error: ${error.javaClass} - ${error.message}")
            })
            .addTo(disposables)
    }

}
