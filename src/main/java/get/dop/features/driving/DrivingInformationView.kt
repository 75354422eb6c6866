/*
 * Shows live driving readings in a ConstraintLayout that inflates view_driving_information into
 * itself and gives itself a background colour and even padding. setInformation always writes the
 * shake value. It then fills one shared label/value pair with either the detected activity or the
 * speed. Each child TextView is looked up only on first use, which comes after the constructor has
 * inflated the layout.
 */
package get.dop.features.driving

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.location.DetectedActivity
import get.dop.R
import get.dop.core.entities.driving.DrivingInformation

class DrivingInformationView : ConstraintLayout {

    /**
     * The lookup runs on first access, so it finds the child inflated by whichever constructor
     * ran.
     */
    private val shakeValueView: TextView by lazy { findViewById<TextView>(R.id.driving_information_shake_value) }
    private val sensorLabelView: TextView by lazy { findViewById<TextView>(R.id.driving_information_sensor_label) }
    private val sensorValueView: TextView by lazy { findViewById<TextView>(R.id.driving_information_sensor_value) }

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_driving_information, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.driving_information_view_background))
        val padding = context.resources.getDimensionPixelSize(R.dimen.driving_information_padding)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Does the same setup as the other constructors and passes 0 as defStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        View.inflate(context, R.layout.view_driving_information, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.driving_information_view_background))
        val padding = context.resources.getDimensionPixelSize(R.dimen.driving_information_padding)
        setPadding(padding, padding, padding, padding)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_driving_information, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.driving_information_view_background))
        val padding = context.resources.getDimensionPixelSize(R.dimen.driving_information_padding)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Activity wins over speed: with activityType = DetectedActivity.WALKING the pair reads
     * activity label / "Walking" and speed is ignored. With activityType null and speed 12.5f it
     * reads speed label / "12.5".
     */
    fun setInformation(drivingInformation: DrivingInformation) {
        setShake(drivingInformation.shake)
        if (drivingInformation.activityType != null) {
            setActivity(drivingInformation.activityType!!)
        } else {
            setSpeed(drivingInformation.speed)
        }
    }

    private fun setShake(shake: Int) {
        shakeValueView.text = shake.toString()
    }

    private fun setSpeed(speed: Float) {
        sensorLabelView.setText(R.string.driving_information_speed_label)
        // Float.toString is used with no unit or rounding, so 3f shows as "3.0".
        sensorValueView.text = speed.toString()
    }

    private fun setActivity(activityType: Int) {
        // Codes that are not listed here, such as DetectedActivity.UNKNOWN, show "Unknown".
        val activity = when (activityType) {
            DetectedActivity.IN_VEHICLE -> "In vehicle"
            DetectedActivity.ON_BICYCLE -> "On bicycle"
            DetectedActivity.WALKING -> "Walking"
            DetectedActivity.RUNNING -> "Running"
            DetectedActivity.ON_FOOT -> "On foot"
            DetectedActivity.TILTING -> "Tilting"
            DetectedActivity.STILL -> "Still"
            else -> "Unknown"
        }
        // setSpeed writes the same label and value views, so whichever of the two ran last is what
        // is shown.
        sensorLabelView.setText(R.string.driving_information_activity_label)
        sensorValueView.text = activity
    }

}
