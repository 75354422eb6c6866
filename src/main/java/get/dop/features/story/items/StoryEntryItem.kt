/*
 * Binds one story event row: bind casts the adapter item to Data and fills in the icon, app name,
 * title, description and time. It uses the isFirst and isLast flags to dim the dotted line above
 * the first row and the one below the last row. Each view is looked up lazily on first access.
 */
package get.dop.features.story.items

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ghedeon.dottedlineview.DottedLineView
import get.dop.R
import get.dop.features.story.StoryAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StoryEntryItem(itemView: View) : StoryAdapter.ViewHolder(itemView) {

    private val mAppImageView by lazy { itemView.findViewById<ImageView>(R.id.story_entry_app_icon) }
    private val mAppTextView by lazy { itemView.findViewById<TextView>(R.id.story_entry_app_text) }

    private val mTitleTextView by lazy { itemView.findViewById<TextView>(R.id.story_entry_title_text) }
    private val mDescriptionTextView by lazy { itemView.findViewById<TextView>(R.id.story_entry_description_text) }

    private val mDateTextView by lazy { itemView.findViewById<TextView>(R.id.story_entry_date_text) }

    private val mTopLineIndicatorView by lazy { itemView.findViewById<DottedLineView>(R.id.story_entry_top_line_indicator) }
    private val mBottomLineIndicatorView by lazy { itemView.findViewById<DottedLineView>(R.id.story_entry_bottom_line_indicator) }

    override fun bind(data: StoryAdapter.ItemData) {

        data as Data

        // The time is shown as 24-hour HH:mm in the default locale, so a happenedAt in epoch
        // milliseconds that falls at 2:05 PM local time shows as 14:05.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())

        mDateTextView.text = sdf.format(Date(data.happenedAt))

        mAppImageView.setImageDrawable(data.appIcon)
        mAppTextView.text = data.appName

        mTitleTextView.text = data.title
        mDescriptionTextView.text = data.description

        showLine(mTopLineIndicatorView, !data.isFirst)
        showLine(mBottomLineIndicatorView, !data.isLast)
    }

    /**
     * Showing a line fills it with its own color at full opacity; hiding it removes the background
     * and halves the alpha.
     */
    private fun showLine(view: DottedLineView, show: Boolean) {
        if (show) {
            view.setBackgroundColor(view.color)
            view.alpha = 1f
        } else {
            view.background = null
            view.alpha = 0.5f
        }
    }

    /**
     * isFirst and isLast are mutable so the presenter can set them after the rows are built and
     * filtered.
     */
    class Data(
            val id: Long,
            val appIcon: Drawable?,
            val appName: String,
            val title: String?,
            val description: String?,
            val happenedAt: Long,

            var isFirst: Boolean = false,
            var isLast: Boolean = false) : StoryAdapter.ItemData(R.layout.story_entry_item)
}
