/*
 * Identity predicate used as a Maybe filter, so a false eligibility answer leaves the chain empty.
 */
package get.dop.core.managers

object AssociationCheckPassthrough : (Boolean) -> (Boolean) {
    override fun invoke(canAssociate: Boolean) = canAssociate
}
