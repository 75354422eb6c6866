/*
 * Drives the story screen: on each resume it saves the last-seen time, then either hands the
 * screen to the web story or builds a native list from stored driving events. The native path
 * reads events from DrivingStore and sorts them newest first. It turns notification and
 * missed-call events into StoryEntryItem.Data rows and passes them, with the distractions-avoided
 * count, to the view. Deletions go through the store, and the view switches to its empty state
 * once no story events remain.
 */
package get.dop.features.story

import android.content.Intent
import com.google.gson.Gson
import com.prilavel.messaging.features.commons.presenter.BasePresenter
import get.dop.R
import get.dop.core.entities.driving.DrivingEvent
import get.dop.core.entities.driving.DrivingNotificationExtra
import get.dop.core.entities.settings.AppDetail
import get.dop.core.managers.DeviceManager
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.SettingsManager
import get.dop.core.stores.DrivingStore
import get.dop.features.story.items.StoryEntryItem
import get.dop.utils.PhoneUtils
import timber.log.Timber

class StoryPresenter(view: StoryContract.View,
                     private val deviceManager: DeviceManager,
                     private val mHardwareManager: HardwareManager,
                     private val mResourcesManager: ResourcesManager,
                     private val mSettingsManager: SettingsManager,
                     private val mDrivingStore: DrivingStore,
                     private val mGson: Gson) : BasePresenter<StoryContract.View>(view), StoryContract.Presenter {


    override fun onViewResumed() {
        super.onViewResumed()

        // The time is saved before the early return below, so it is recorded whether the web story
        // or the native story is shown.
        mSettingsManager.setStoryLastSeen(mHardwareManager.getCurrentTime())
        val storySetting = mSettingsManager.getStorySetting()

        setWebStory(!storySetting.forceOldStory)

        Timber.i("Force Old Story is ${storySetting.forceOldStory}")

        // With forceOldStory false the web story handles display, so the native list below is
        // never built.
        if (!storySetting.forceOldStory) {
            return
        }

        val storyEvents = mDrivingStore.getStoryEvents()

        if (storyEvents.isEmpty()) {
            showEmptyState()
        } else {
            showStory(storyEvents, storySetting.serverDistractionsAvoided)
        }
    }

    override fun onEventDeleted(id: Long) {


        mDrivingStore.removeDrivingEvent(id)

        // The store is queried again after the removal; only an empty result changes the screen
        // here, and a non-empty result sends nothing new to the view.
        if (mDrivingStore.getStoryEvents().isEmpty()) {
            showEmptyState()
        }
    }

    private fun setWebStory(enabled: Boolean) {
        mView.setStoryWeb(enabled)
    }

    private fun showEmptyState() {
        mView.showEmptyState(
                mResourcesManager.getString(R.string.story_empty_title),
                mResourcesManager.getString(R.string.story_no_distraction_avoided),
                R.drawable.simca1000)
    }

    private fun showStory(storyEvents: List<DrivingEvent>, nbDistractionsAvoided: Int) {

        // One phone entry, built once per call to showStory, supplies the icon and label for every
        // missed-call row.
        val appDetail = AppDetail(mResourcesManager.getString(R.string.permission_phone_title),
                mResourcesManager.getContext().getDrawable(R.drawable.call_green)!!,
                Intent(Intent.ACTION_DIAL))

        val items = storyEvents
            .asSequence()
            .sortedByDescending { it.happenedAt }
            .map {
                // Only notification and call events produce rows. Any other type maps to null and
                // is dropped by filterNotNull.
                when (it.type) {
                    // notification event
                    DrivingEvent.TYPE_NOTIFICATION -> {

                        // The event's extra holds JSON for DrivingNotificationExtra, and its
                        // package name picks the app whose icon and name label the row.
                        val extra = mGson.fromJson(it.extra, DrivingNotificationExtra::class.java)
                        val application = mResourcesManager.getApplicationDetail(extra.packageName)

                        // If no application detail is found for the package, the row is dropped.
                        if (application != null) {
                            StoryEntryItem.Data(
                                    it.id,
                                    application.iconDrawable,
                                    application.name,
                                    extra.title,
                                    extra.detail,
                                    it.happenedAt)
                        } else {
                            null
                        }
                    }
                    // missed call event
                    DrivingEvent.TYPE_CALL -> {
                        StoryEntryItem.Data(
                                it.id,
                                appDetail.iconDrawable,
                                appDetail.name,
                                mResourcesManager.getString(R.string.security_notification_missed_call_title),
                                if (it.extra.isNullOrEmpty()) "" else PhoneUtils.getContactName(
                                        mResourcesManager.getContext(),
                                        it.extra!!),
                                it.happenedAt
                        )
                    }
                    else -> null
                }
            }
            .filterNotNull()
            .toMutableList()

        // The flags are set after filtering, so they mark the first and last visible rows; a
        // single row gets both flags, which hides both of its connecting lines.
        items.firstOrNull()?.isFirst = true
        items.lastOrNull()?.isLast = true

        mView.showStory(items)

        mView.showDistractionsAvoidedInfo(nbDistractionsAvoided)
    }

    companion object {
        const val MIN_DISTRACTIONS_AVOIDED = 100
    }
}
