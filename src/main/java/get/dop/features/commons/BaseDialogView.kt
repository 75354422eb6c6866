/*
 * A rounded dialog container that styles itself and fades in while it is being constructed; every
 * constructor reaches the three-argument one, which calls the overridable onViewCreated hook.
 */
package get.dop.features.commons

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import get.dop.R

open class BaseDialogView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onViewCreated()
    }

    /**
     * Runs inside the superclass constructor chain, so a subclass override executes before that
     * subclass's own properties are initialized.
     */
    protected open fun onViewCreated() {
        setBackgroundResource(R.drawable.dialog_background)
        setClipToOutline(true)
        appearAnimation()
    }

    fun appearAnimation() {
        alpha = 0.0f
        animate().alpha(1.0f)
    }
}
