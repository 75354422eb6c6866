/*
 * Adapts an AutoAssociation setting, as a function value, to the Boolean stream returned by the
 * driving manager's associationTrigger.
 */
package get.dop.core.managers

import get.dop.core.entities.settings.AutoAssociation

import io.reactivex.ObservableSource

class AssociationTriggerOf(private val drivingManager: DrivingManager) : (AutoAssociation) -> (ObservableSource<Boolean>) {
    override fun invoke(autoAssociation: AutoAssociation) = drivingManager.associationTrigger(autoAssociation)

}
