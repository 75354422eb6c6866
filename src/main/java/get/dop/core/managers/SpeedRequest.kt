/*
 * Maps each trigger to a fresh speed request from the location manager; the incoming speed value
 * is not used.
 */
package get.dop.core.managers

import io.reactivex.ObservableSource
import java.util.concurrent.TimeUnit

internal class SpeedRequest(private val drivingManager: DrivingManager) : (Float) -> ObservableSource<out Float> {
    override fun invoke(speed: Float): ObservableSource<out Float> {
        return drivingManager.locationManager.requestSpeed()
            .timeout(10L, TimeUnit.SECONDS)
    }

}
