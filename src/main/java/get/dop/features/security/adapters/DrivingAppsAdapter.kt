/*
 * Shows a fixed list of AppDetail entries as icon-and-name cells, and each cell launches its app
 * when tapped. The list is given once, when the adapter is built, and is never replaced, so
 * showing a different set of apps means building a new adapter.
 */
package get.dop.features.security.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import get.dop.R
import get.dop.core.entities.settings.AppDetail

/**
 * Allowed apps in Driving Mode are displayed in this Adapter inside the Security view
 */
class DrivingAppsAdapter (
    val items: List<AppDetail>
) : RecyclerView.Adapter<DrivingAppsAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.security_app_item, parent, false)
        )
    }

    /**
     * A tap starts the activity from this app's launchIntent, using the context of the tapped
     * row's own view.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = items[position]
        holder.titleTextView.text = app.name
        holder.imageView.setImageDrawable(app.iconDrawable)
        holder.itemView.setOnClickListener {
            holder.itemView.context.startActivity(app.launchIntent)
        }
    }

    /**
     * Both child views are looked up once for each inflated row, and later binds reuse them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.security_app_image)
        val titleTextView: TextView = itemView.findViewById(R.id.security_app_title)
    }
}
