/*
 * Validates a badge name typed in the association input step and passes the accepted name, with a
 * string resource prefix added, to the process presenter. onSubmitClicked builds that description
 * and then runs the checks in order: empty, already owned, then characters. Only when all of them
 * pass does it call onAssociationChosen. Otherwise the view gets exactly one error message.
 */
package get.dop.features.badges.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.R
import get.dop.core.managers.BadgeManager
import get.dop.core.managers.ResourcesManager

class AssociationBadgeInputPresenter(
    view: AssociationContract.BadgeInputView,
    private val mProcessPresenter: AssociationContract.ProcessPresenter,
    private val mBadgeManager: BadgeManager,
    private val mResourcesManager: ResourcesManager) :
        BasePresenter<AssociationContract.BadgeInputView>(view),
        AssociationContract.BadgeInputPresenter {

    override fun onIndicationClicked() {
        mProcessPresenter.onBadgeNameIndicationClicked()
    }

    override fun onSubmitClicked(badgeName: String) {
        val associationBadgePrefixName =
                mResourcesManager.getString(R.string.association_badge_prefix_name)

        val badgeDescription = associationBadgePrefixName + badgeName

        // Called with no message before any check, so every submit first reaches the view with a
        // null message.
        mView.showError()
        val ownedBadges = mBadgeManager.ownedBadges
        // Only digits and uppercase A to F pass, so "1a" is rejected at 'a'.
        val validBadgeChars = listOf('0','1', '2','3', '4', '5','6', '7', '8', '9',
                'A', 'B','C', 'D', 'E', 'F')
        when {
            badgeName.isEmpty() -> {
                mView.showError(
                        mResourcesManager.getString(R.string.association_badge_input_error_empty_name)
                )
            }
            // Compares the prefixed description, not the raw input, against each owned badge's
            // description.
            ownedBadges.map { it.description }.contains(badgeDescription) -> {
                mView.showError(
                        mResourcesManager.getString(R.string.association_badge_input_error_already_associated)
                )
            }
            else -> {

                var invalidCharacters = false
                for (i in 0 until badgeName.length) {
                    if (!validBadgeChars.contains(badgeName[i])) {
                        mView.showError(
                                mResourcesManager.getString(R.string.association_badge_input_error_invalid_character)
                        )
                        invalidCharacters = true
                        break
                    }
                }

                if (!invalidCharacters)
                    mProcessPresenter.onAssociationChosen(badgeDescription)
            }
        }
    }

}
