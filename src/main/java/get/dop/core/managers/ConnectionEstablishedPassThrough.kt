package get.dop.core.managers

/**
 * Pass-through function for the connection established variable
 */
internal object ConnectionEstablishedPassThrough : (Boolean) -> Boolean {
    /**
     * This is an identity function. Used as a filter, it passes only true values.
     */
    override operator fun invoke(isEstablished: Boolean) = isEstablished
}
