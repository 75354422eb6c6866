/*
 * Exposes app-wide settings and server-provided app definitions as RxSharedPreferences Preference
 * objects. Each method builds a new Preference over a fixed key, with a Gson converter for object
 * values and a default that get() returns while nothing is stored. Callers read, write or observe
 * the returned Preference themselves; the store holds no state beyond the injected preferences and
 * Gson. smsAutoReply builds its default from values under SettingsManager's key names, so a stored
 * setting can be seeded from those values. latestErrors shares its key with TrackingStore.
 */
package get.dop.core.stores

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson

import get.dop.core.entities.AppContact
import get.dop.core.entities.AppLinks
import get.dop.core.entities.badge.BadgePolicy
import get.dop.core.entities.settings.AllowedApps
import get.dop.core.entities.settings.FavoriteContacts
import get.dop.core.entities.settings.LatestErrors
import get.dop.core.entities.settings.MissedCallsSetting
import get.dop.core.entities.settings.RatingSetting
import get.dop.core.entities.settings.SmartUnlockSetting
import get.dop.core.entities.settings.SmsAutoReply
import get.dop.core.entities.settings.StorySetting
import get.dop.core.entities.settings.TextToSpeechSetting
import get.dop.utils.SettingsManager

class SettingsStore constructor(
    private val rxPreferences: RxSharedPreferences,
    private val gson: Gson
) {

    // region latest application known version
    fun lastKnownAppVersion(): Preference<Int> {
        // Returns 0 until a version is written, so 0 means no version has been recorded yet.
        return rxPreferences.getInteger("app:last_known_version", 0)
    }
    // endregion


    // region App definitions
    fun appDefinitionLastUpdateAtPreference(): Preference<Long> {
        // Zero means the definitions have never been updated.
        return rxPreferences.getLong("app:definition:last_update_at", 0)
    }

    fun contactUsDefinitionPreference(): Preference<AppContact> {
        // A new converter and Preference are made per call; they are cheap views, and the value
        // itself lives under the key.
        val converter = GsonPreferenceConverter(gson, AppContact::class.java)

        return rxPreferences.getObject("app:definition:contact_us", AppContact(), converter)
    }

    fun linksDefinitionPreference(): Preference<AppLinks> {
        val converter = GsonPreferenceConverter(gson, AppLinks::class.java)

        return rxPreferences.getObject("app:definition:links", AppLinks(), converter)
    }

    fun badgePolicyPreference(): Preference<BadgePolicy> {
        val converter = GsonPreferenceConverter(gson, BadgePolicy::class.java)

        // This key lives outside the "settings:" and "app:definition:" prefixes, so anything that
        // clears by prefix must handle it on its own.
        return rxPreferences.getObject("policies:badges", BadgePolicy(), converter)
    }
    // endregion

    // region Settings - Permissions
    fun missedCallsSetting(): Preference<MissedCallsSetting> {
        val converter = GsonPreferenceConverter(gson, MissedCallsSetting::class.java)

        // The default is built with false and is used only while nothing is stored under the key.
        return rxPreferences.getObject(
            "settings:missed_call_visibility",
            MissedCallsSetting(false),
            converter
        )
    }
    // endregion

    // region Settings - App Rating
    fun ratingSetting(): Preference<RatingSetting> {
        val converter = GsonPreferenceConverter(gson, RatingSetting::class.java)

        return rxPreferences.getObject(
            "settings:rating",
            RatingSetting(),
            converter
        )
    }
    // endregion

    // region Settings - Smart Unlock
    fun smartUnlockSetting(): Preference<SmartUnlockSetting> {
        val converter = GsonPreferenceConverter(gson, SmartUnlockSetting::class.java)
        return rxPreferences.getObject(
            "settings:smart_unlock", SmartUnlockSetting(),
            converter
        )
    }
    // endregion

    // region Settings - Auto Reply
    fun smsAutoReply(): Preference<SmsAutoReply> {
        // Migrate
        val canSendSMSSetting = rxPreferences.getBoolean(SettingsManager.ALLOW_SEND_SMS).get()
        // Both values are read on every call; without an explicit default, an absent key reads as
        // false and as the empty string.
        val replySMSMessage = rxPreferences.getString(SettingsManager.SMS_MESSAGE).get()

        // An empty message becomes null; for example, legacy values true and "" give
        // SmsAutoReply(true, null).
        val smsAutoReply = SmsAutoReply(canSendSMSSetting, if(replySMSMessage.isEmpty()) null else replySMSMessage)
        val converter = GsonPreferenceConverter(gson, SmsAutoReply::class.java)
        // This default matters only while "settings:sms_auto_reply" is empty; after a set(), the
        // stored JSON wins and the SettingsManager keys are no longer read.
        return rxPreferences.getObject(
            "settings:sms_auto_reply",
            smsAutoReply,
            converter
        )
    }
    // endregion

    // region Settings - Allowed Apps
    fun allowedAppsPreference(): Preference<AllowedApps> {
        val converter = GsonPreferenceConverter(gson, AllowedApps::class.java)
        return rxPreferences.getObject(
            "settings:allowed_apps",
            AllowedApps(),
            converter
        )
    }
    // endregion


    // region Settings - Favorite Contact
    fun favoriteContactsPreference(): Preference<FavoriteContacts> {
        val converter = GsonPreferenceConverter(gson, FavoriteContacts::class.java)

        return rxPreferences.getObject(
            "settings:allowed_phone_numbers",
            FavoriteContacts(),
            converter
        )
    }
    // endregion

    // region Settings - Text To Speech
    fun textToSpeechPreference(): Preference<TextToSpeechSetting> {
        val converter = GsonPreferenceConverter(gson, TextToSpeechSetting::class.java)

        return rxPreferences.getObject(
            "settings:text_to_speech",
            TextToSpeechSetting(),
            converter
        )
    }
    // endregion

    // region Settings - Latest Errors
    fun latestErrors(): Preference<LatestErrors> {
        val converter = GsonPreferenceConverter(gson, LatestErrors::class.java)

        // This is the same key TrackingStore.latestErrors uses, so both read and write one stored
        // value when they share the same preferences.
        return rxPreferences.getObject(
            "error:latest",
            LatestErrors(),
            converter
        )
    }
    // endregion

    // region Story
    fun storySetting(): Preference<StorySetting> {
        val converter = GsonPreferenceConverter(gson, StorySetting::class.java)

        return rxPreferences.getObject(
            "settings:story",
            StorySetting(),
            converter
        )
    }
   // endregion
}
