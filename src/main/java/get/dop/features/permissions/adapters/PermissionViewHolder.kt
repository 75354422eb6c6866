/*
 * Holds the image, title and detail views of one permission description row. Each view is found by
 * ID on first access and then cached, so findViewById runs at most once per view for each holder.
 */
package get.dop.features.permissions.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import get.dop.R

class PermissionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    val imageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.permission_description_image) }
    val titleTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.permission_description_title) }
    val detailTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.permission_description_detail) }
}
