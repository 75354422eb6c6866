/*
 * Stores a new speed in the persisted DrivingInformation preference. It reads the current value,
 * copies it with only speed replaced, and writes the copy back.
 */
package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference

import get.dop.core.entities.driving.DrivingInformation

class SpeedBufferUpdater(private val drivingInformationPref:Preference<DrivingInformation>) :(Float) -> (Unit){
    override fun invoke(speed: Float)= drivingInformationPref.run {
        get().let { information: DrivingInformation -> set(information.copy(speed = speed)) }
    }
}
