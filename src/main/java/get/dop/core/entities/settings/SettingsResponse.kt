/*
 * Gson target for the settings part of the policy: switches for stories, forced old story, missed
 * calls, text to speech and SMS signature, plus favourite contacts, authorized apps and a string
 * list of notifications to ignore.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

data class SettingsResponse(
    @SerializedName("display_story")
    val storyEnabled: Boolean,
    @SerializedName("force_old_story")
    val forceOldStoryEnabled: Boolean,
    @SerializedName("display_missed_calls")
    val missedCallEnabled: Boolean,
    @SerializedName("text_to_speech")
    val textToSpeechEnabled: Boolean,
    @SerializedName("favorite_contacts")
    val favoriteContacts: FavoriteContactsResponse,
    @SerializedName("authorized_apps")
    val authorizedApps: List<AuthorizedAppResponse>,
    @SerializedName("notification_not_tracked")
    val notificationsToIgnore: List<String>,
    @SerializedName("sms_signature_enabled")
    val autoReplyWithSignature: Boolean
)
