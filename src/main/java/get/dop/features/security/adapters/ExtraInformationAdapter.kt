/*
 * Shows label and value rows, each with a bar view whose tint comes from an optional colour
 * resource. The adapter starts with no rows. setItems swaps in a whole new list and redraws every
 * row. Binding reads the label, value and colour from the item at the given position.
 */
package get.dop.features.security.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import get.dop.R
import get.dop.features.security.presenters.SecurityContract

class ExtraInformationAdapter : RecyclerView.Adapter<ExtraInformationAdapter.ViewHolder>() {
    /**
     * Because the list starts empty, the item count is zero and nothing is bound until setItems
     * runs.
     */
    private var mItems: List<SecurityContract.ExtraInformationData> = emptyList()

    override fun getItemCount(): Int {
        return mItems.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.security_extra_information_view, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val extraInformation = mItems[position]
        val context = holder.itemView.context

        holder.labelTextView.text = extraInformation.label
        holder.valueTextView.text = extraInformation.value

        // A null colour clears the tint, so a recycled bar does not keep the one it had before.
        if (extraInformation.barColorResId != null) {
            // The resource id is resolved against the row's context into a single-colour
            // ColorStateList, so the bar keeps the same tint in every view state.
            val color = ColorStateList.valueOf(ContextCompat.getColor(context, extraInformation.barColorResId))
            ViewCompat.setBackgroundTintList(holder.barView, color)
        } else {
            ViewCompat.setBackgroundTintList(holder.barView, null)
        }
    }

    /**
     * The list is replaced, not merged. notifyDataSetChanged rebinds every row because no per-item
     * diff is worked out, so passing an empty list clears the view.
     */
    fun setItems (items: List<SecurityContract.ExtraInformationData> ) {
        this.mItems = items
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelTextView = itemView.findViewById<TextView>(R.id.security_extra_information_label_text_view)
        val valueTextView = itemView.findViewById<TextView>(R.id.security_extra_information_value_text_view)
        val barView = itemView.findViewById<View>(R.id.security_extra_information_bar_view)
    }
}
