package get.dop.core.managers

/**
 * Select only non-empty arrays of speeds
 */
internal object NonEmptySpeedBuffer : (List<Float>) -> Boolean {
    /**
     * An empty list would pass DrivingStartEvaluator, because its fold starts at true.
     */
    override fun invoke(speeds: List<Float>) = speeds.isNotEmpty()
}
