/*
 * Numeric entry for a four-digit code: an EditText with a transparent background and a length
 * filter sits inside this layout, and onDraw paints one underline per digit along the bottom edge.
 * onViewCreated runs from the constructor and must set up mEditText and paint before any draw;
 * setWillNotDraw(false) is what lets onDraw run at all. code reads the field's current text, which
 * may hold fewer than four digits.
 */
package get.dop.features.commons.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import get.dop.R

import timber.log.Timber

open class CodeInputView : FrameLayout {

    private lateinit var mEditText: EditText

    private var mCodeTextSize: Int = 0

    private val mCodeLength = 4

    private val paint = Paint()

    val code: String
        get() = mEditText.text.toString()

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onViewCreated()
    }

    protected open fun onViewCreated() {
        mCodeTextSize = resources.getDimensionPixelSize(R.dimen.code_input_text_size)

        mEditText = EditText(context).apply {

            setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mCodeTextSize.toFloat())
            letterSpacing = 0.5f
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(mCodeLength))
            setHintTextColor(ContextCompat.getColor(context, android.R.color.transparent))
            // The hint is invisible because its colour is transparent, but with WRAP_CONTENT it
            // still keeps the empty field as wide as four digits.
            hint = "8".repeat(mCodeLength)
        }
        addView(mEditText, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        // underline drawn below each digit
        paint.apply {
                strokeWidth = 5f
                color = ContextCompat.getColor(context, R.color.input_bottom_border_color)
            }
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        Timber.d("draw")
        super.onDraw(canvas)
        // Worked case: a width of 400 gives 100 per digit after integer division, so letterSpace
        // is 10 and letterWidth is 80; digit i's line then runs from i*100+10 to i*100+90 at y =
        // height.
        val letterSpace = (width / mCodeLength) * 0.1f // 10% of space for item
        val letterWidth = (width / mCodeLength) * 0.8f // 80% of space for item
        for (i in 0 until mCodeLength) {
            val start = (i * (letterSpace + letterWidth + letterSpace))
            canvas.drawLine(
                start + letterSpace,
                height.toFloat(),
                start + letterSpace + letterWidth,
                height.toFloat(),
                paint
            )
        }
    }
}
