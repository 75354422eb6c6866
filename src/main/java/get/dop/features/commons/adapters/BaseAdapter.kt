/*
 * Generic RecyclerView adapter where each item carries its own view type, reported by
 * getItemViewType, and onBindViewHolder passes the item at a position to that holder's bind;
 * subclasses still create the holders.
 */
package get.dop.features.commons.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T : BaseAdapter.ItemData>(var items: MutableList<T>) :
    RecyclerView.Adapter<BaseAdapter.ViewHolder<T>>() {

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    abstract class ViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: T)
    }

    abstract class ItemData(val viewType: Int)

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Swaps in a copy of the whole list and redraws every row, with no per-item change events.
     */
    fun replaceItems(newItems: List<T>) {
        items = newItems.toMutableList()
        notifyDataSetChanged()
    }
}
