/*
 * Maps every tick to true, so each timer tick emits an association trigger.
 */
package get.dop.core.managers

object AssociationTriggerAlwaysTrue : (Long) -> (Boolean) {
    override fun invoke(tick: Long) = true
}
