/*
 * Keeps the signed-in user's profile, badges, server policy and local settings in step between the
 * remote user API and several local preference stores. getUser chains the profile, badge and
 * policy refreshes, and then emits the user as re-read from the session store, so callers always
 * see the stored copy. The policy refresh fans out into private updaters that write each section
 * into its own preference, and sometimes into the legacy SettingsManager values as well. The
 * getters, setters and observe methods read or stream those same preferences. The migrate methods
 * copy values from the legacy SettingsManager keys into the newer stores.
 */
package get.dop.core.managers

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import get.dop.R
import get.dop.core.api.UserApi
import get.dop.core.entities.badge.BadgePolicy
import get.dop.core.entities.badge.BadgePolicyResponse
import get.dop.core.entities.driving.DrivingPolicy
import get.dop.core.entities.driving.PassengerMode
import get.dop.core.entities.settings.AllowedApps
import get.dop.core.entities.settings.AppInformation
import get.dop.core.entities.settings.AssociationPolicyResponse
import get.dop.core.entities.settings.AuthorizedAppResponse
import get.dop.core.entities.settings.AutoAssociation
import get.dop.core.entities.settings.ContactInfo
import get.dop.core.entities.settings.DrivingPolicyResponse
import get.dop.core.entities.settings.FavoriteContact
import get.dop.core.entities.settings.FavoriteContacts
import get.dop.core.entities.settings.MissedCallsSetting
import get.dop.core.entities.settings.RatingPolicyResponse
import get.dop.core.entities.settings.RatingSetting
import get.dop.core.entities.settings.RingtoneInfo
import get.dop.core.entities.settings.SettingsResponse
import get.dop.core.entities.settings.SmsAutoReply
import get.dop.core.entities.settings.TextToSpeechSetting
import get.dop.core.entities.user.User
import get.dop.core.entities.user.UserResponse
import get.dop.core.stores.BadgeStore
import get.dop.core.stores.DrivingStore
import get.dop.core.stores.SessionStore
import get.dop.core.stores.SettingsStore
import get.dop.utils.DopBeacon
import get.dop.utils.SettingsManager.getAllowContactsApp
import get.dop.utils.SettingsManager.getAllowPhoneApp
import get.dop.utils.SettingsManager.getAllowPriorityNumbers
import get.dop.utils.SettingsManager.getAllowSMSTTS
import get.dop.utils.SettingsManager.getAuthorizedApps
import get.dop.utils.SettingsManager.getLockInfos
import get.dop.utils.SettingsManager.getPassengerMode
import get.dop.utils.SettingsManager.getPhoneId
import get.dop.utils.SettingsManager.getPhoneNumber
import get.dop.utils.SettingsManager.getPhoneNumberAlert
import get.dop.utils.SettingsManager.getPhoneNumberAlert2
import get.dop.utils.SettingsManager.getPhoneNumberAlert3
import get.dop.utils.SettingsManager.getPhoneNumberAlertPro
import get.dop.utils.SettingsManager.getPhoneNumberAlertPro2
import get.dop.utils.SettingsManager.getPhoneNumberAlertPro3
import get.dop.utils.SettingsManager.getRegistrationEmail
import get.dop.utils.SettingsManager.getSMSTTS
import get.dop.utils.SettingsManager.getSelectedApps
import get.dop.utils.SettingsManager.getUserName
import get.dop.utils.SettingsManager.setLatestServerUpdate
import get.dop.utils.SettingsManager.setMaxSpeed
import get.dop.utils.SettingsManager.setPhoneId
import get.dop.utils.SettingsManager.setShakeEventsLimit
import get.dop.utils.getDefaultRingtone
import get.dop.utils.getInstalledApplications
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber

class UserManager(
        private val context: Context,
        private val userApi: UserApi,
        private val sessionStore: SessionStore,
        private val settingsStore: SettingsStore,
        private val drivingStore: DrivingStore,
        private val badgeStore: BadgeStore
) {

    /**
     * Reads the session store on each access. If no user is connected but the legacy store still
     * holds a nonzero phone id, it first saves a user built from the legacy id, number, email and
     * name, then reads the store again.
     */
    val currentUser: User
        get() {
            var user: User = sessionStore.currentUser().get()
            if (!user.isConnected && getPhoneId(context) != 0) {
                // migration
                Timber.d("getCurrentUser: migration")
                sessionStore.saveUser(getPhoneId(context).toLong(), getPhoneNumber(context), getRegistrationEmail(context), getUserName(context), false)
                user = sessionStore.currentUser().get()
            }
            Timber.d("getCurrentUser: value: $user")
            return user
        }

    /**
     * Runs the steps strictly in order: profile, then badges, then policy. The update time is
     * stored in whole seconds only when all three succeed. The user is then read back from the
     * session store after every write. If any step fails, the error ends the stream, so no
     * timestamp is saved and no user is emitted.
     */
    fun getUser(userId: Int): Observable<User> = refreshProfile(userId)
            // Rechercher les badges du compte
            .flatMap { refreshBadges(userId) }
            // Rechercher la politique du compte
            .flatMapCompletable { refreshPolicy(userId) }
            .doOnComplete { setLatestServerUpdate(context, (System.currentTimeMillis() / 1000).toInt()) }
            // Retourner la valeur à jour
            .andThen(Observable.fromCallable { sessionStore.currentUser().get() })

    /**
     * Deferred so that the connection check and the user id are read at subscription, not at
     * creation. When no user is connected the stream completes with no items and no request is
     * made.
     */
    fun refreshUser(): Observable<User> = Observable.defer {
        if (currentUser.isConnected) {
            getUser(currentUser.userId)
        } else {
            Observable.empty<User>()
        }
    }

    /**
     * The default userId is evaluated on each call through currentUser. firstOrError fails if the
     * API stream ends without an item. The value returned is the session store's user after
     * updateProfile has saved the response, not the raw response.
     */
    fun refreshProfile(userId: Int = currentUser.userId): Single<User> = userApi.getUser(userId).firstOrError()
            .doOnSuccess(this::updateProfile)
            .map { sessionStore.currentUser().get() }

    /**
     * Each emitted response replaces the whole badge table and stamps it with the current time in
     * milliseconds. The owned badges are read only after the API stream completes, so the result
     * reflects the last response.
     */
    fun refreshBadges(userId: Int = currentUser.userId): Single<List<DopBeacon>> = userApi.getBadges(userId)
            .doOnNext { response ->
                badgeStore.deleteAllBadges()
                badgeStore.saveBadges(response.badges, System.currentTimeMillis())
            }
            .ignoreElements()
            .andThen(Single.fromCallable { badgeStore.ownedBadges })

    /**
     * Every policy emission applies all five sections in a fixed order. The stream's items are
     * discarded, so subscribers see only completion or the first error.
     */
    fun refreshPolicy(userId: Int = currentUser.userId): Completable = userApi.getPolicy(userId)
            // Mettre à jour la politique
            .doOnNext { policy ->
                updateAssociationPolicy(policy.association)
                updateBadgePolicy(policy.badge)
                updateDrivingPolicy(policy.driving)
                updateRatingPolicy(policy.rating)
                updateSettings(policy.settings)
            }.ignoreElements()

    /**
     * Deferred so that the user, the stored token and the current token are all read at
     * subscription time.
     */
    fun refreshFirebaseToken(): Completable = Completable.defer {
        val user = currentUser
        val token = sessionStore.getFirebaseToken()
        // If Firebase was not initialized, getInstance throws IllegalStateException. The token is
        // then treated as null and the refresh completes without a request.
        val newToken = try {
            FirebaseInstanceId.getInstance().token
        } catch (e: IllegalStateException) {
            Timber.w(e, "Firebase is not initialized, skipping token refresh")
            null
        }
        Timber.i("refreshFirebaseToken: ${user.isConnected} - $newToken - $token")
        when {
            // A token is sent only when a user is connected, the new token is non-empty and it
            // differs from the stored one. The stored token changes only after a successful send,
            // so a failed send is retried on the next refresh.
            user.isConnected && !newToken.isNullOrEmpty() && newToken != token ->
                userApi.sendUserToken(user.userId, newToken)
                    .doOnComplete {
                        Timber.d("refreshFirebaseToken: complete: $newToken")
                        sessionStore.saveFirebaseToken(newToken) }
                    .doOnError { Timber.w(it, "refreshFirebaseToken: error: ") }
                    .ignoreElements()
            else -> Completable.complete()
        }
    }

    /**
     * Writes the profile to the legacy phone id and the session store. It turns automatic
     * detection off while the account is suspended. It also copies the server's
     * distractionsAvoided count into the story setting while keeping that setting's other fields.
     */
    private fun updateProfile(user: UserResponse) {
        // Legacy store
        setPhoneId(context, user.userId.toInt())
        // Smart Store
        drivingStore.autoDetectStatePreference().set(user.isSuspended.not())
        sessionStore.saveUser(user)
        settingsStore.storySetting().apply {
            set(get().copy(serverDistractionsAvoided = user.distractionsAvoided))
        }
    }

    private fun updateAssociationPolicy(associationPolicy: AssociationPolicyResponse) {
        // Associations automatiques
        val autoAssociationState = AutoAssociation(associationPolicy.enabled, associationPolicy.clippedOnly, associationPolicy.presenceTimeRequired, associationPolicy.onlyInVehicle)
        // All four association fields come straight from the policy and replace any previous
        // state.
        drivingStore.autoAssociationState().set(autoAssociationState)
    }

    /**
     * The shake threshold is written twice: once in the badge policy preference and once in the
     * legacy shake events limit.
     */
    private fun updateBadgePolicy(badgePolicy: BadgePolicyResponse) {
        settingsStore.badgePolicyPreference().set(BadgePolicy(
                        sleepTimeOut = badgePolicy.sleepTimeOut,
                        connectionClippedOnly = badgePolicy.connectionClippedOnly,
                        shakeThreshold = badgePolicy.shakeThreshold))
        // Legacy store
        setShakeEventsLimit(context, badgePolicy.shakeThreshold)
    }

    /**
     * The speed limit likewise goes both into the driving policy preference and into the legacy
     * max speed.
     */
    private fun updateDrivingPolicy(drivingPolicy: DrivingPolicyResponse) {
        drivingStore.drivingPolicyPreference().apply {
            set(
                    DrivingPolicy(
                            speedLimit = drivingPolicy.speedLimit,
                            callAuthorizationWay = drivingPolicy.callAuthorizationWay,
                            emergencyCall = drivingPolicy.emergencyCall,
                            extraInformationEnabled = drivingPolicy.extraInfoOnSecurityEnabled
                    )
            )
        }
        // Legacy store
        setMaxSpeed(context, drivingPolicy.speedLimit)
        drivingStore.passengerModePreference().apply {
            // The passenger mode is rewritten only when the server flag has changed. In that case
            // it is stored with false as its second value. When the flag is unchanged, the stored
            // state is left as it is.
            if (get().serverEnabled != drivingPolicy.passengerModeEnabled) {
                // La politique du mode Passager change, enregistrer l'état actif selon la politique
                set(PassengerMode(drivingPolicy.passengerModeEnabled, false))
            }
        }
        // A null smartUnlockEnabled from the server is stored as true.
        settingsStore.smartUnlockSetting().apply {
            set(get().copy(serverEnabled = drivingPolicy.smartUnlockEnabled ?: true))
        }
        // The telephony information value is always rewritten from extraInfoOnSecurityEnabled,
        // even when the rest of the policy has not changed.
        drivingStore.drivingInformationPreference().apply {
            // Forcer le changement de disponibilité des informations
            set(get().copyWithTelephonyInformation(drivingPolicy.extraInfoOnSecurityEnabled))
        }
    }

    /**
     * Builds the rating setting from the enabled flag and the three delays sent by the server.
     */
    private fun updateRatingPolicy(ratingPolicy: RatingPolicyResponse) {
        settingsStore.ratingSetting().apply {
            val oldValue = get()
            val newValue = RatingSetting(ratingPolicy.enabled, ratingPolicy.delay1, ratingPolicy.delay2, ratingPolicy.delay3)

            if (oldValue !== newValue) {
                set(newValue)

                // When the server disables rating, any stored rating state is deleted along with
                // the update.
                if (!newValue.enabled) {
                    drivingStore.ratingState().delete()
                }
            }
        }
    }

    private fun updateSettings(settings: SettingsResponse) {
        // Notifications appels manqués
        settingsStore.missedCallsSetting().apply {
            set(get().copy(serverEnabled = settings.missedCallEnabled))
            // When missed-call notifications are disabled, the cached list of last missed calls is
            // deleted as well.
            if (!settings.missedCallEnabled) {
                // Supprimes le contenu de cache si l'option est désactivée
                drivingStore.lastMissedCalls().delete()
            }
        }

        // Restaurer l'historique au lancement
        settingsStore.storySetting().apply {
            set(get().copy(serverEnabled = settings.storyEnabled))
            set(get().copy(forceOldStory = settings.forceOldStoryEnabled))
        }

        // Synthèse vocale
        settingsStore.textToSpeechPreference().apply {
            set(get().copy(serverEnabled = settings.textToSpeechEnabled))
        }

        // Contacts favoris
        val favoriteContactsSetting = getFavoriteContactsSetting()
        // New office entries are added into the list held by the setting read above. The copy
        // passed to updateFavoriteContactsSetting carries that same list.
        val favoriteContacts = favoriteContactsSetting.favoriteContacts
        // This label is used when an office number arrives with an empty name. ringtoneLabel names
        // the bundled ding sound given to each added office contact.
        val contactLabel = context.getString(R.string.settings_favorite_contacts_office_contact_label)
        val ringtoneLabel = context.getString(R.string.settings_favorite_contacts_office_ringtone_label)
        // Each office number that is missing is inserted at index 0, so the server order is
        // reversed ahead of the user's contacts. For example, office numbers A, B with an existing
        // list [C] give [B, A, C]. Numbers that are already present are skipped.
        settings.favoriteContacts.officeNumbers.forEach { contact ->
            if (!favoriteContactsSetting.containsContact(contact.number)) {
                // Les numéros spéciaux bureaux ne sont pas pris en compte si le contact est déjà présent
                favoriteContacts.add(0, FavoriteContact(
                        ContactInfo(contact.number, if (contact.name.isNotEmpty()) contact.name else contactLabel),
                        RingtoneInfo("android.resource://${context.packageName}/${R.raw.ding}", ringtoneLabel),
                        false))
            }
        }
        // Only serverEnabled and limitation are taken from the server here. The contact list keeps
        // the user's entries plus any office numbers just added.
        updateFavoriteContactsSetting(favoriteContactsSetting.copy(
                serverEnabled = settings.favoriteContacts.enabled,
                limitation = settings.favoriteContacts.limitation))

        // Applications autorisées
        updateAllowedAppsSetting(settings.authorizedApps)

        // Notifications ignorées
        drivingStore.saveNotificationsToIgnore(settings.notificationsToIgnore.toSet())

        // SMS automatiques
        settingsStore.smsAutoReply().apply {
            set(get().copy(withSignature = settings.autoReplyWithSignature))
        }
    }

    /**
     * Streams the session store's user preference, which refreshProfile and the currentUser
     * migration both write.
     */
    fun observeOnUserChanges(): Observable<User> =
            sessionStore.currentUser().asObservable()

    fun observeOnUserStateChanges(): Observable<Boolean> =
            drivingStore.autoDetectStatePreference().asObservable()

    /**
     * Emits true whenever the stored connected badge value is non-empty, and false otherwise.
     */
    fun observeOnConnectedBadge(): Observable<Boolean> =
            drivingStore.connectedBadgePreference().asObservable().map { it.isNotEmpty() }

    fun getMissedCallsSetting() =
            settingsStore.missedCallsSetting().get()

    fun updateMissedCallsSetting(missedCallsSetting: MissedCallsSetting) =
            settingsStore.missedCallsSetting().set(missedCallsSetting)

    fun getSmsAutoReplySetting() =
            settingsStore.smsAutoReply().get()

    fun updateSmsAutoReplySetting(smsAutoReply: SmsAutoReply) =
            settingsStore.smsAutoReply().set(smsAutoReply)

    fun observeOnSmsAutoReplySetting() =
            settingsStore.smsAutoReply().asObservable()

    fun getTextToSpeechSetting() =
            settingsStore.textToSpeechPreference().get()

    fun updateTextToSpeechSetting(textToSpeechSetting: TextToSpeechSetting) =
            settingsStore.textToSpeechPreference().set(textToSpeechSetting)

    fun getFavoriteContactsSetting() =
            settingsStore.favoriteContactsPreference().get()

    fun updateFavoriteContactsSetting(favoriteContacts: FavoriteContacts) {
        settingsStore.favoriteContactsPreference().set(favoriteContacts)
    }

    fun observeOnFavoriteContactsSetting(): Observable<FavoriteContacts> =
            settingsStore.favoriteContactsPreference().asObservable()

    fun getAllowedAppsSetting() =
            settingsStore.allowedAppsPreference().get()

    fun updateAllowedAppsSetting(allowedAppsSetting: AllowedApps) =
            settingsStore.allowedAppsPreference().set(allowedAppsSetting)

    /**
     * Replaces the whole server list. A name wrapped in asterisks, such as "*phone*", becomes a
     * category entry. "com.shazam.android" is swapped for "com.shazam.encore.android" when that
     * package is installed. Any other name is kept as a package id. The inDriving list is kept as
     * it was.
     */
    fun updateAllowedAppsSetting(authorizedApps: List<AuthorizedAppResponse>) {
        Timber.i("updateAllowedAppsSetting")
        val installedAppIds = getInstalledApplications(context).map { it.id }
        Timber.i("installedAppIds = $installedAppIds")
        updateAllowedAppsSetting(getAllowedAppsSetting().copy(
                fromServer = authorizedApps.map { remoteApp ->
                    val packageName = remoteApp.packageName
                    if (packageName.startsWith("*") && packageName.endsWith("*")) {
                        AppInformation(category = packageName)
                    } else if (packageName == "com.shazam.android" && installedAppIds.contains("com.shazam.encore.android")) {
                        AppInformation(
                                id = "com.shazam.encore.android"
                        )
                    } else {
                        AppInformation(
                                id = packageName
                        )
                    }
                }
        ))

        // Runs after the save so that the new server list gets its installed flags from the
        // current device.
        updateAllowedAppsInstallationState()
    }

    /**
     * For each category, picks the first package in preference order that is listed by the server
     * and marked installed. For example, with Waze absent and Google Maps installed, the
     * navigation slot gets Maps. A category with no match is dropped by filterNotNull, so the
     * result can hold zero to four apps.
     */
    fun setDefaultAllowedAppsInDriving() {
        Timber.i("setDefaultAllowedAppsInDriving")
        // Only entries whose isInstalled is exactly true count, so entries with a null flag are
        // ignored.
        val installedApps = getAllowedAppsSetting().fromServer.filter { it.isInstalled == true }

        // The first of each array will be selected as the default for the category
        updateAllowedAppsSetting(getAllowedAppsSetting().copy(inDriving = listOf(
                listOf("com.waze", "com.google.android.apps.maps").mapNotNull { id -> installedApps.find { it.id == id } }.firstOrNull(),
                listOf("com.spotify.music", "deezer.android.app", "com.google.android.music").mapNotNull { id -> installedApps.find { it.id == id } }.firstOrNull(),
                listOf("com.shazam.encore.android", "com.shazam.android").mapNotNull { id -> installedApps.find { it.id == id } }.firstOrNull(),
                listOf("com.coyotesystems.android").mapNotNull { id -> installedApps.find { it.id == id } }.firstOrNull()).filterNotNull()
        ))
    }

    fun updateAllowedAppsInstallationState() {
        // Works out the installed flags from the ids of the apps installed right now and saves the
        // result back.
        getAllowedAppsSetting().updateInstallationState(getInstalledApplications(context).map { it.id })
                .let { updateAllowedAppsSetting(it) }
    }

    fun migrateTextToSpeechSetting() {
        // Builds the setting from the two legacy SMS text-to-speech values, replacing whatever was
        // stored.
        val textToSpeechSetting = TextToSpeechSetting(getAllowSMSTTS(context), getSMSTTS(context))
        Timber.d("migrateTextToSpeechSetting: $textToSpeechSetting")
        updateTextToSpeechSetting(textToSpeechSetting)
    }

    fun migrateToAllowedAppSetting() {
        Timber.i("migrateToAllowedAppSetting")
        // Runs only while both lists are still empty, so a second call, or a call after a server
        // update, leaves the setting unchanged.
        if (getAllowedAppsSetting().fromServer.isEmpty() && getAllowedAppsSetting().inDriving.isEmpty()) {
            val installedApps = getInstalledApplications(context).map { it.id }
            val authorizedApps = getAuthorizedApps(context) ?: mapOf()
            val selectedAuthorizedApps = getSelectedApps(context)
            val allAuthorizedApps = mutableListOf<AppInformation>()
            val allInDrivingApps = mutableListOf<AppInformation>()
            // The legacy phone and contacts permissions become category entries placed before the
            // individual apps.
            if (getAllowPhoneApp(context)) {
                allAuthorizedApps.add(AppInformation(category = "*phone*"))
            }
            if (getAllowContactsApp(context)) {
                allAuthorizedApps.add(AppInformation(category = "*contacts*"))
            }
            // An entry is added for each legacy authorized app, with its installed flag taken from
            // the device. It also goes into the in-driving list only when it was selected and is
            // installed.
            authorizedApps.forEach {
                allAuthorizedApps.add(AppInformation(id = it.key, isInstalled = installedApps.contains(it.key)))
                // last() is the entry added on the line above, whose isInstalled was just set from
                // a Boolean, so the !! never sees null.
                if (selectedAuthorizedApps.contains(it.key) && allAuthorizedApps.last().isInstalled!!) {
                    allInDrivingApps.add(allAuthorizedApps.last())
                }
            }
            val appSettings = getAllowedAppsSetting().copy(fromServer = allAuthorizedApps.toList(), inDriving = allInDrivingApps.toList())

            Timber.d("migrateToAllowedAppSetting: $appSettings")
            updateAllowedAppsSetting(appSettings)
        } else {
            Timber.d("migrateToAllowedAppSetting: up to date")
        }
    }

    fun migrateFavoriteContacts() {
        val ringtone = getDefaultRingtone(context)
        val favoriteContacts = mutableListOf<FavoriteContact>()
        // The six legacy alert numbers are read in a fixed order. Empty ones are skipped, and each
        // kept one gets the device's default ringtone.
        getPhoneNumberAlert(context).takeIf { it.isNotEmpty() }?.let { favoriteContacts.add(FavoriteContact(ContactInfo(it), ringtone)) }
        getPhoneNumberAlert2(context).takeIf { it.isNotEmpty() }?.let { favoriteContacts.add(FavoriteContact(ContactInfo(it), ringtone)) }
        getPhoneNumberAlert3(context).takeIf { it.isNotEmpty() }?.let { favoriteContacts.add(FavoriteContact(ContactInfo(it), ringtone)) }
        getPhoneNumberAlertPro(context).takeIf { it.isNotEmpty() }?.let { favoriteContacts.add(FavoriteContact(ContactInfo(it), ringtone)) }
        getPhoneNumberAlertPro2(context).takeIf { it.isNotEmpty() }?.let {
            favoriteContacts.add(FavoriteContact(ContactInfo(it), ringtone))
        }
        getPhoneNumberAlertPro3(context).takeIf { it.isNotEmpty() }?.let {
            favoriteContacts.add(FavoriteContact(ContactInfo(it), ringtone))
        }
        // The first value is the legacy priority-numbers flag. The second is true only when at
        // least one legacy number was found.
        val favoriteContactsSetting = FavoriteContacts(getAllowPriorityNumbers(context), favoriteContacts.isNotEmpty(), 0, favoriteContacts)

        Timber.d("migrateFavoriteContacts: $favoriteContactsSetting")
        updateFavoriteContactsSetting(favoriteContactsSetting)
    }

    fun migratePassengerMode() {
        // Replaces the first field of the stored passenger mode with the legacy value and keeps
        // its other fields.
        with(drivingStore.passengerModePreference()) {
            set(get().copy(getPassengerMode(context)))
        }
    }

    fun migrateTelephonyInformation() {
        // When the legacy lock-info option is on, both counters start at 0. Otherwise they are
        // stored as null.
        val initialCount = if (getLockInfos(context)) 0 else null
        with(drivingStore.drivingInformationPreference()) {
            set(get().copy(nbPhoneCallCut = initialCount, nbSmsHidden = initialCount))
        }
    }

}
