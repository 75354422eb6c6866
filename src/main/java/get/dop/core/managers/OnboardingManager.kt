package get.dop.core.managers

import android.text.format.DateUtils
import get.dop.core.stores.BadgeStore
import get.dop.core.stores.SessionStore
import get.dop.core.stores.SettingsStore

class OnboardingManager(
    val hardwareManager: HardwareManager,
    val badgeStore: BadgeStore,
    val sessionStore: SessionStore,
    val settingsStore: SettingsStore
) {

    /**
     * @return boolean indicating whether the app must show the allowed apps dialog
     */
    fun requestAllowedAppsDialog(): Boolean {
        val pref = sessionStore.onBoardingPreference()
        // The flag is saved only when the alert fires, so the dialog and the notification each
        // show at most once, tracked separately.
        val request = !pref.get().allowedAppsDialogDisplayed && requestAllowedApps()
        if (request) {
            pref.set(
                pref.get().copy(allowedAppsDialogDisplayed = true)
            )
        }
        return request
    }

    /**
     * @return boolean indicating whether the app must show the allowed apps notification
     */
    fun requestAllowedAppsNotification(): Boolean {
        val pref = sessionStore.onBoardingPreference()
        val request = !pref.get().allowedAppsNotificationDisplayed && requestAllowedApps()
        if (request) {
            pref.set(
                pref.get().copy(allowedAppsNotificationDisplayed = true)
            )
        }
        return request
    }

    /**
     * @return boolean indicating whether the app must alert the user about allowed apps
     */
    private fun requestAllowedApps(): Boolean {
        // Alert only if allowed apps were never visited, the server allows more apps than
        // those enabled in driving, and badges were last updated more than 24h ago
        val onBoarding = sessionStore.onBoardingPreference().get()
        val lastBadgesUpdateDate = badgeStore.badgesLastUpdateDatePreference().get()
        val elapseTimeToAlert = hardwareManager.getCurrentTime() - lastBadgesUpdateDate
        val allowedApps = settingsStore.allowedAppsPreference().get()

        // Zero means the allowed apps screen was never visited. Once updateAllowedAppsLastVisit
        // stores a timestamp, this alert never fires again.
        val alertFirstTime = onBoarding.allowedAppsLastVisitAt == 0L
        // Counts are compared, not contents: the alert fires only when the server list is longer
        // than the driving list.
        val allowedAppsByLicenseRules = allowedApps.fromServer.size > allowedApps.inDriving.size
        // A zero date means badges were never updated, so there is no alert. Example: if badges
        // were updated at T, the alert needs the current time to exceed T + 86,400,000 ms.
        val lastUpdate: Boolean = lastBadgesUpdateDate > 0 && elapseTimeToAlert >  ELAPSE_TIME_TO_ALERT_ALLOWED_APPS_IN_MS

        return alertFirstTime
                && allowedAppsByLicenseRules
                && lastUpdate
    }

    fun updateAllowedAppsLastVisit() {
        val pref = sessionStore.onBoardingPreference()
        pref.set(
            pref.get().copy(allowedAppsLastVisitAt = hardwareManager.getCurrentTime())
        )
    }

    /**
     * @return boolean indicating whether the app must show the badge association dialog
     */
    fun requestBadgeAssociationDialog(): Boolean {
        val pref = sessionStore.onBoardingPreference()
        val onBoarding = pref.get()
        // Short-circuit: requestBadgeAssociation is evaluated only while the dialog is still
        // undisplayed.
        val request = !onBoarding.badgeAssociationDialogDisplayed && requestBadgeAssociation()
        if (request) {
            pref.set(
                pref.get().copy(badgeAssociationDialogDisplayed = true)
            )
        }
        return request
    }

    /**
     * @return boolean indicating whether the app must show the badge association notification
     */
    fun requestBadgeAssociationNotification(): Boolean {
        val pref = sessionStore.onBoardingPreference()
        val onBoarding = pref.get()
        val request = !onBoarding.badgeAssociationNotificationDisplayed && requestBadgeAssociation()
        if (request) {
            pref.set(
                onBoarding.copy(badgeAssociationNotificationDisplayed = true)
            )
        }
        return request
    }

    /**
     * @return boolean indicating whether the app must alert the user about badge association
     */
    private fun requestBadgeAssociation(): Boolean {
        // Example: if activated at T, the alert needs the current time to exceed T + 172,800,000
        // ms, and it fires only while no badge is owned.
        val elapseTimeToAlert = hardwareManager.getCurrentTime() - sessionStore.getActivatedAt()
        val shouldAlertWhenFirstVisit = badgeStore.ownedBadges.isEmpty() && elapseTimeToAlert > ELAPSE_TIME_TO_ALERT_BADGE_ASSOCIATION_IN_MS

        return shouldAlertWhenFirstVisit
    }

    companion object {
        // 24h
        private const val ELAPSE_TIME_TO_ALERT_ALLOWED_APPS_IN_MS = DateUtils.DAY_IN_MILLIS

        // 48h
        private const val ELAPSE_TIME_TO_ALERT_BADGE_ASSOCIATION_IN_MS = 2 * DateUtils.DAY_IN_MILLIS
    }
}
