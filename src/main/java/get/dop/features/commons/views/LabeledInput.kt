/*
 * Form row with a label on the left and a right-aligned, borderless EditText filling the rest,
 * both built in code and laid out with a ConstraintSet. The constructor must call onViewCreated
 * before setAttributes, because setAttributes writes into labelTextView, a lateinit that would
 * otherwise throw. The label text comes from the LabeledInput styleable attribute in XML, and
 * setting a click listener turns the whole row into a button.
 */
package get.dop.features.commons.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat

import get.dop.R

open class LabeledInput : ConstraintLayout {

    lateinit var labelTextView: TextView

    lateinit var editText: EditText

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onViewCreated()
        setAttributes(attrs)
    }

    protected open fun onViewCreated() {
        setBackgroundColor(ContextCompat.getColor(context, R.color.labeled_input_background_color))
        val padding = resources.getDimensionPixelSize(R.dimen.labeled_input_padding)
        setPadding(padding, padding, padding, padding)

        val textSize = resources.getDimensionPixelSize(R.dimen.labeled_text_size)

        labelTextView = TextView(context).apply {
            // The ConstraintSet connects views by id, so both children need an id before the set
            // is cloned.
            id = R.id.labeled_input_label_view
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        addView(labelTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        editText = EditText(context).apply {
            id = R.id.labeled_input_edit_view
            setBackgroundResource(android.R.color.transparent)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            gravity = Gravity.END
            // Every LabeledInput's field has this same id, so a restored screen would give one
            // field's text to all of them: the field saves nothing, its screen shows it again.
            isSaveEnabled = false
        }
        // MATCH_CONSTRAINT makes the field's width the space between the label's end and the
        // parent's end.
        addView(editText, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT)

        ConstraintSet().run {
            // Cloning after both addView calls captures the two children, and the constraints then
            // take effect on them at applyTo.
            clone(this@LabeledInput)

            // top
            connect(labelTextView.id, TOP, PARENT_ID, TOP)
            // bottom
            connect(labelTextView.id, BOTTOM, PARENT_ID, BOTTOM)
            // end
            connect(labelTextView.id, END, editText.id, START)
            // start
            connect(labelTextView.id, START, PARENT_ID, START)

            // top
            connect(editText.id, TOP, PARENT_ID, TOP)
            // bottom
            connect(editText.id, BOTTOM, PARENT_ID, BOTTOM)
            // start
            connect(editText.id, START, labelTextView.id, END)
            // end
            connect(editText.id, END, PARENT_ID, END)

            applyTo(this@LabeledInput)
        }

        // Sample text that is shown only in the layout editor preview.
        if (isInEditMode) {
            labelTextView.text = "Label"
            editText.setText("Value", TextView.BufferType.EDITABLE)
        }
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        // Without focus the field does not open the keyboard on a tap; the same listener is set on
        // the field and on the row, so a tap anywhere fires it.
        editText.isFocusable = false
        editText.setOnClickListener(onClickListener)
        super.setOnClickListener(onClickListener)
    }

    private fun setAttributes(attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.LabeledInput, 0, 0)
        try {
            // Index 0 is the first attribute of R.styleable.LabeledInput; if it is unset,
            // getString returns null and the label shows nothing.
            labelTextView.text = a.getString(0)
        } finally {
            // The TypedArray is recycled even if reading it fails.
            a.recycle()
        }
    }
}
