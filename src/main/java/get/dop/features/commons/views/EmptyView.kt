/*
 * Placeholder for an empty screen: the constructor inflates R.layout.empty_view into this
 * FrameLayout, and callers fill in the image, title and description views it exposes.
 */
package get.dop.features.commons.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import get.dop.R

class EmptyView : FrameLayout {

    /**
     * Looked up on first access and searched from rootView rather than from this view; the inflate
     * in the constructor has already run by then.
     */
    val imageView: ImageView by lazy { rootView.findViewById<ImageView>(R.id.empty_image) }

    val titleTextView: TextView by lazy { rootView.findViewById<TextView>(R.id.empty_title) }

    val descriptionTextView: TextView by lazy { rootView.findViewById<TextView>(R.id.empty_description) }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onViewCreated()
    }

    protected fun onViewCreated() {
        View.inflate(context, R.layout.empty_view, this)
    }
}
