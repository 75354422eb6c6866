/*
 * Shows a fixed list of permission description rows in a RecyclerView. The row count is the list
 * size. Each row is inflated from its layout and filled with its title, detail text and icon.
 */
package get.dop.features.permissions.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import get.dop.R
import get.dop.features.permissions.PermissionsContracts

class PermissionsDescriptionAdapter(val items: List<PermissionsContracts.PermissionDescriptionData>): RecyclerView.Adapter<PermissionViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so that its layout params apply.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.permission_description_view, parent, false)
        return PermissionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val data = items[position]
        holder.titleTextView.text = data.title
        holder.detailTextView.text = data.detail
        // iconResId must be a drawable resource ID.
        holder.imageView.setImageResource(data.iconResId)
    }
}
