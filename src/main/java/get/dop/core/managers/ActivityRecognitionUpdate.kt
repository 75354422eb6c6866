/*
 * Logs each activity recognition result and stores its most probable activity type in the saved
 * driving information; the other fields are copied over unchanged, so this is a read, copy and
 * write of the preference.
 */
package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference
import com.google.android.gms.location.ActivityRecognitionResult
import get.dop.core.entities.driving.DrivingInformation
import timber.log.Timber

internal class ActivityRecognitionUpdate
    (private val drivingInformationPref: Preference<DrivingInformation>) : (ActivityRecognitionResult) -> Unit {
    override fun invoke(ar: ActivityRecognitionResult) {
        Timber.d("${DrivingManager.TAG} - observeShakeAndActivityChanges: ar: ${ar.mostProbableActivity.type}")
        drivingInformationPref.set(drivingInformationPref.get().copy(activityType = ar.mostProbableActivity.type))
    }

}
