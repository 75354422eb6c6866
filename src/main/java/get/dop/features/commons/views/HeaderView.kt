/*
 * Header with a title, a description and a background image, all inflated from
 * R.layout.header_view in the constructor. Callers set the texts directly and choose one of four
 * background drawables by passing a companion constant to setBackground; the views are found
 * lazily on first use.
 */
package get.dop.features.commons.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import get.dop.R

class HeaderView : ConstraintLayout {

    val titleTextView: TextView by lazy { rootView.findViewById<TextView>(R.id.header_title) }

    val descriptionTextView: TextView by lazy { rootView.findViewById<TextView>(R.id.header_description) }

    /**
     * Private, so the drawable can only be chosen through setBackground.
     */
    private val backgroundImageView: ImageView by lazy { rootView.findViewById<ImageView>(R.id.header_background) }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onViewCreated()
    }

    private fun onViewCreated() {
        View.inflate(context, R.layout.header_view, this)
    }

    /**
     * Any type other than 1 to 4 matches no branch and leaves the current image unchanged.
     */
    fun setBackground(type: Int) {
        when (type) {
            BLUE_DARK -> backgroundImageView.setImageResource(R.drawable.header_blue_dark)
            BLUE -> backgroundImageView.setImageResource(R.drawable.header_blue)
            BLUE_LIGHT -> backgroundImageView.setImageResource(R.drawable.header_blue_light)
            BLUE_LIGHTER -> backgroundImageView.setImageResource(R.drawable.header_blue_lighter)
        }
    }

    /**
     * Codes accepted by setBackground.
     */
    companion object {
        const val BLUE_DARK = 1

        const val BLUE = 2

        const val BLUE_LIGHT = 3

        const val BLUE_LIGHTER = 4
    }
}
