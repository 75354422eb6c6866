/*
 * Replaces the toolbar's built-in title with a centered single-line TextView and adds a hidden
 * logo at the same centered position; setTitle shows the title and hides the logo, and showLogo
 * does the reverse. Both views are created in the constructor, so getTitle and showLogo depend on
 * it having run.
 */
package get.dop.features.commons.views

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import get.dop.R

class Toolbar : androidx.appcompat.widget.Toolbar {
    // region Constructor
    constructor(context: Context) : this(context, null)
    /**
     * Passes the theme's toolbarStyle attribute as the default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.toolbarStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        onViewCreated()
    }

    // endregion

    // region data
    private var mTitleTextView: TextView? = null
    private var mTitle: String? = null
    private lateinit var mLogoImageView: ImageView
    // endregion

    // region core

    private fun onViewCreated() {
        setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_background_color))
        // Title
        mTitleTextView = TextView(context).apply {
            // COMPLEX_UNIT_PX applies the size as exact pixels, because getDimensionPixelSize has
            // already converted the dimension.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.toolbar_title_text_size).toFloat())
            setTextColor(ContextCompat.getColor(context, R.color.toolbar_title_text_color))

            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END

            text = mTitle
            this.typeface = Typeface.createFromAsset(context.assets, "fonts/Lato-Regular.ttf")
        }
        addView(mTitleTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })


        // Logo
        mLogoImageView = ImageView(context).apply {
            setImageResource(R.drawable.logo_white)
            visibility = View.GONE

        }
        val size = resources.getDimensionPixelSize(R.dimen.icon_size)
        // The logo area is twice as wide as it is tall; with an icon_size of 24 px, it is 48 by 24
        // px.
        addView(mLogoImageView, LayoutParams(2 * size, size).apply {
            gravity = Gravity.CENTER
        })
    }

    override fun getTitle(): CharSequence {
        return mTitleTextView!!.text
    }

    override fun setTitle(title: CharSequence?) {
        // Before the title view exists, the text is only stored in mTitle, which onViewCreated
        // reads as the new view's initial text.
        if (mTitleTextView == null) {
            mTitle = title.toString()
        } else {
            mTitleTextView!!.text = title
            mLogoImageView.visibility = View.GONE
            mTitleTextView!!.visibility = View.VISIBLE
        }
    }

    fun showLogo() {
        mLogoImageView.visibility = View.VISIBLE
        mTitleTextView!!.visibility = View.GONE
    }
    // endregion
}
