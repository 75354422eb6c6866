/*
 * Fills one error-to-fix row: each bind copies a Data item's icon, title, button label and click
 * action into views that are looked up on first use, and hides the description when there is none.
 */
package get.dop.features.errors

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import get.dop.R

class ErrorToFixItem(itemView: View) : ErrorToFixAdapter.ViewHolder(itemView) {

    private val mIconImageView by lazy { itemView.findViewById<ImageView>(R.id.app_reliability_error_to_fix_icon) }
    private val mTitleTextView by lazy { itemView.findViewById<TextView>(R.id.app_reliability_error_to_fix_title) }
    private val mDescriptionTextView by lazy { itemView.findViewById<TextView>(R.id.app_reliability_error_to_fix_description) }
    private val mButton by lazy { itemView.findViewById<Button>(R.id.app_reliability_error_to_fix_button) }

    override fun bind(data: ErrorToFixAdapter.ItemData) {
        // Any ItemData that is not a Data throws ClassCastException here, so this holder must only
        // be given items of this type.
        val castedData = data as Data
        mIconImageView.setImageResource(castedData.iconResId)
        mTitleTextView.text = castedData.title
        mButton.text = castedData.buttonLabel
        mButton.setOnClickListener { castedData.buttonAction() }
        // Visibility is set in both branches so that a description hidden by an earlier bind shows
        // again; null and an empty string both hide it.
        if (castedData.description.isNullOrEmpty()) {
            mDescriptionTextView.visibility = View.GONE
        } else {
            mDescriptionTextView.visibility = View.VISIBLE
            mDescriptionTextView.text = castedData.description
        }
    }

    data class Data(val iconResId: Int,
                    val title: String,
                    val description: String? = null,
                    val buttonLabel: String,
                    val buttonAction: () -> Unit) : ErrorToFixAdapter.ItemData(R.layout.app_reliability_error_to_fix_item)

}
