/*
 * Tracks which onboarding dialogs and notifications have been shown, plus a last-visit time; every
 * field defaults to false or zero.
 */
package get.dop.core.entities.user

data class Onboarding(
    val allowedAppsDialogDisplayed: Boolean = false,
    val allowedAppsNotificationDisplayed: Boolean = false,
    val allowedAppsLastVisitAt: Long = 0L,
    val badgeAssociationDialogDisplayed: Boolean = false,
    val badgeAssociationNotificationDisplayed: Boolean = false
)
