/*
 * Replaces each incoming speed with the manager's buffered speed list, ignoring the speed itself.
 */
package get.dop.core.managers

import io.reactivex.ObservableSource

/**
 * Obtain the sliding window speed
 */
internal class SpeedBufferFetcher(val manager: DrivingManager) : (Float) -> ObservableSource<out List<Float>> {
    override operator fun invoke(speed: Float) =
        manager.getSpeedWithBuffer(1L)
}
