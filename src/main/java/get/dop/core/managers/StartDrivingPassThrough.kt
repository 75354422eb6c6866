package get.dop.core.managers

/**
 * Pass-through filter for the start driving result
 */
internal object StartDrivingPassThrough : (Boolean) -> Boolean {
    /**
     * This is an identity function. Used as a filter, it keeps only true results.
     */
    override fun invoke(hasStartedDriving: Boolean): Boolean = hasStartedDriving
}
