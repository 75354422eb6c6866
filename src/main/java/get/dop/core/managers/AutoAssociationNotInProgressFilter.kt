package get.dop.core.managers

import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Filter to only allow to start auto associations when there isn't one in progress
 */
internal class AutoAssociationNotInProgressFilter(val inProgress: BooleanRef) : (Boolean) -> Boolean {
    /**
     * As a predicate this keeps only true values, and only while no association is running. It
     * should share its BooleanRef with AssociationProcessStarter, which sets and clears the flag.
     */
    override fun invoke(trigger: Boolean) = trigger && !inProgress.element
}
