/*
 * Rating dialog with five buttons that report scores from -2 (very bad) to 2 (very good).
 * setRatingSelectionListener wires each button; a click fades the question out and the validation
 * text in, dims the other buttons and removes every button's click handler. A second click is
 * therefore ignored unless the listener is set again. The views are found lazily, so they need the
 * layout that onViewCreated inflates into this view.
 */
package get.dop.features.driving

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import get.dop.R
import get.dop.features.commons.BaseAnimatorListener
import get.dop.features.commons.BaseDialogView

class AppRatingDialogView : BaseDialogView {

    // region constructor

    constructor(context: Context) : super(context) {

    }

    /**
     * Passes a default style of 0 to the base class.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    // endregion

    // region lifecycle

    override fun onViewCreated() {
        super.onViewCreated()

        // Inflating with this view as root makes the layout's children its own, which is where the
        // lazy findViewById lookups below search.
        View.inflate(context, R.layout.rating_dialog_view, this)
    }

    // endregion

    // region view

    private val questionTextView: TextView by lazy {
        // The lookup runs once, on first access, and its result is cached, so the first access has
        // to come after onViewCreated.
        findViewById<TextView>(R.id.rating_dialog_question_text_view)
    }
    private val validationTextView: TextView by lazy {
        findViewById<TextView>(R.id.rating_dialog_validation_text_view)
    }
    private val veryBadButton: View by lazy {
        findViewById<View>(R.id.rating_dialog_very_bad_button)
    }
    private val badButton: View by lazy {
        findViewById<View>(R.id.rating_dialog_bad_button)
    }
    private val neutralButton: View by lazy {
        findViewById<View>(R.id.rating_dialog_neutral_button)
    }
    private val goodButton: View by lazy {
        findViewById<View>(R.id.rating_dialog_good_button)
    }
    private val veryGoodButton: View by lazy {
        findViewById<View>(R.id.rating_dialog_very_good_button)
    }

    // endregion

    fun setRatingSelectionListener(ratingSelectionListener: (Int) -> Unit) {
        // Each handler updates the view first and then reports the score; a click on goodButton,
        // for example, dims the other four buttons and passes 1.
        veryBadButton.setOnClickListener {
            onRatingSelected(veryBadButton)
            ratingSelectionListener(-2)
        }

        badButton.setOnClickListener {
            onRatingSelected(badButton)
            ratingSelectionListener(-1)
        }

        neutralButton.setOnClickListener {
            onRatingSelected(neutralButton)
            ratingSelectionListener(0)
        }

        goodButton.setOnClickListener {
            onRatingSelected(goodButton)
            ratingSelectionListener(1)
        }

        veryGoodButton.setOnClickListener {
            onRatingSelected(veryGoodButton)
            ratingSelectionListener(2)
        }
    }

    /**
     * The validation text only starts fading in once the question has fully faded out, because
     * that second animation starts in onAnimationEnd.
     */
    private fun onRatingSelected(selectedView: View) {
        questionTextView
                .animate()
                .alpha(0.0F)
                .setListener(object : BaseAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        validationTextView
                                .animate()
                                .alpha(1.0F)
                    }
                })

        selectRating(selectedView)
    }

    /**
     * With the default null, no button matches, so every button is dimmed and left without a
     * handler.
     */
    private fun selectRating(selectedView: View? = null) {
        listOf(
                veryBadButton,
                badButton,
                neutralButton,
                goodButton,
                veryGoodButton
        ).forEach {
            // Removing the handler from all five buttons is what limits the dialog to one reported
            // rating.
            it.setOnClickListener(null)

            // The chosen button stays at full opacity and the others drop to 0.3.
            if (it == selectedView) {
                it.animate().alpha(1.0F)
            } else {
                it.animate().alpha(0.3F)
            }
        }
    }

}
