/*
 * Caches server-provided app settings (contact details, links and the SMS auto-reply text) in the
 * settings store, and exposes the story settings. refreshAppDefinition fetches them at most once
 * every two days, judged by a stored timestamp. The other methods read or update single
 * preferences. Story updates copy the stored setting and change one field, leaving the others as
 * they were.
 */
package get.dop.core.managers

import android.text.format.DateUtils
import get.dop.core.api.UserApi
import get.dop.core.entities.AppContact
import get.dop.core.entities.AppLinks
import get.dop.core.entities.settings.StorySetting
import get.dop.core.stores.SettingsStore

import io.reactivex.Completable
import io.reactivex.Observable

import timber.log.Timber

class SettingsManager(
    val mHardwareManager: HardwareManager,
    val mSettingsStore: SettingsStore,
    val mUserApi: UserApi
) {

    val appDefinitionLastUpdatedAt: Long get() = mSettingsStore.appDefinitionLastUpdateAtPreference().get().toLong()

    fun refreshAppDefinition(): Completable {
        // Deferred so the staleness check runs at each subscription, not when the Completable is
        // built. Example: a last update three days ago is more than two days old, so the server is
        // called; a last update one day ago completes at once.
        return Completable.defer {

            val currentTime = mHardwareManager.getCurrentTime()
            val stalePeriod = currentTime - appDefinitionLastUpdatedAt
            // refresh at most every two days
            if (stalePeriod > 2 * DateUtils.DAY_IN_MILLIS) {
                Timber.d("refreshAppDefinition: request to server")
                mUserApi.getAppDefinition(
                    mHardwareManager.getLocale().country,
                    mHardwareManager.platform
                ).doOnNext { response ->

                    mSettingsStore.contactUsDefinitionPreference().set(AppContact.from(response.contact))

                    mSettingsStore.linksDefinitionPreference().set(AppLinks.from(response.links))

                    // This is set inside doOnNext, so the timestamp only moves when a response
                    // arrives. On error it keeps its old value and the next subscription retries.
                    // It takes a fresh time rather than reusing currentTime.
                    mSettingsStore.appDefinitionLastUpdateAtPreference().set(mHardwareManager.getCurrentTime())

                    // Only the default message and signature come from the server; copy keeps the
                    // user's other auto-reply fields, such as enabled.
                    mSettingsStore.smsAutoReply().set(
                        mSettingsStore.smsAutoReply().get().copy(
                            defaultMessage = response.sms.defaultMessage,
                            signature = response.sms.signature
                        )
                    )
                }.ignoreElements()
            } else {
                Timber.d("refreshAppDefinition: not need")
                Completable.complete()
            }
        }
    }

    fun getContactUsDefinition(): AppContact {
        return mSettingsStore.contactUsDefinitionPreference().get()
    }

    fun getAppLinksDefinition(): AppLinks {
        return mSettingsStore.linksDefinitionPreference().get()
    }

    fun getStorySetting(): StorySetting {
        return mSettingsStore.storySetting().get()
    }

    fun observeOnStorySettingChanges(): Observable<StorySetting> {
        return mSettingsStore.storySetting().asObservable()
    }

    fun setStoryLastSeen(lastSeenAt: Long) {
        mSettingsStore.storySetting().set(
            mSettingsStore.storySetting().get().copy(
                lastSeenAt = lastSeenAt
            )
        )
    }

    fun setStoryLastEntry(lastEntryAt: Long) {
        mSettingsStore.storySetting().set(
            mSettingsStore.storySetting().get().copy(
                lastEntryAt = lastEntryAt
            )
        )
    }

}
