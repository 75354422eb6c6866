/*
 * Overlay that fades a progress message in and out. It inflates its layout into itself, starts
 * transparent and GONE, and registers itself as listener on its property animator. showLoading and
 * hideLoading only set isVisible and animate alpha; the end and cancel callbacks use that flag to
 * drop the view from layout only when it is meant to be hidden.
 */
package get.dop.features.commons

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import get.dop.R

class LoadingView : ConstraintLayout, Animator.AnimatorListener {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onViewCreated()
    }

    private var isVisible: Boolean = false
    /**
     * Looked up from rootView, so the search covers the whole hierarchy this view is attached to,
     * not just its own children.
     */
    private val backgroundDownView: View by lazy {
        rootView.findViewById<View>(R.id.background_part_down)
    }

    private val loadingProgressBarView: ProgressBar by lazy {
        rootView.findViewById<ProgressBar>(R.id.background_progress_bar)
    }

    private val loadingTextView: TextView by lazy {
        rootView.findViewById<TextView>(R.id.background_loading_message)
    }

    private fun onViewCreated() {
        inflate(context, R.layout.loading_view, this)
        alpha = 0f
        visibility = View.GONE
        animate().setListener(this)
    }

    fun showLoading(message: String) {
        isVisible = true
        visibility = View.VISIBLE
        loadingTextView.text = message
        animate().alpha(1f)
    }

    fun hideLoading() {
        isVisible = false
        animate().alpha(0f)
    }

    // Once the fade-out finishes the view is removed from layout
    override fun onAnimationEnd(animation: Animator) {
        if (!isVisible) {
            visibility = View.GONE
        }
    }

    /**
     * If showLoading interrupts a fade-out, the cancel arrives with isVisible true and the view
     * stays shown.
     */
    override fun onAnimationCancel(animation: Animator) {
        if (!isVisible) {
            visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
