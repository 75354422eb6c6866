/*
 * Shows a list of cards in a RecyclerView and removes them one at a time, on a close tap or a
 * sideways swipe. setItems replaces the whole list. Both ways of removing go through dismiss,
 * which drops the item, animates its removal and then runs the item's own dismissAction. Swipes
 * only work once the callback is attached to the same RecyclerView through an ItemTouchHelper.
 */
package get.dop.features.security.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import get.dop.R
import get.dop.features.security.presenters.SecurityContract

/**
 * Notification cards of the security screen (missed calls). A tap on the close image or a swipe
 * removes the card and runs its dismissAction.
 */
class NotificationAdapter(private val context: Context) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    /**
     * Holds a mutable copy, so removals never change the list the caller passed in.
     */
    private var mItems: MutableList<SecurityContract.NotificationData> = mutableListOf()

    override fun getItemCount(): Int = mItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.security_notification_view, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = mItems[position]
        holder.titleTextView.text = notification.title
        holder.textView.text = notification.description
        // A card with no description hides the text line rather than leaving an empty gap.
        holder.textView.visibility = if (notification.description == null) View.GONE else View.VISIBLE
        holder.iconImageView.setImageResource(notification.iconResId)
        // The position is read when the tap happens, not at bind time, because earlier removals
        // shift the later cards.
        holder.closeImageView.setOnClickListener { dismiss(holder.adapterPosition) }
    }

    fun setItems(items: List<SecurityContract.NotificationData>) {
        mItems = items.toMutableList()
        notifyDataSetChanged()
    }

    fun getNotificationsSwipeListener(): ItemTouchHelper.Callback =
        object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = dismiss(viewHolder.adapterPosition)
        }

    private fun dismiss(position: Int) {
        // A stale position, or NO_POSITION (-1) while a card animates out, is ignored, so a quick
        // second tap can't remove another card.
        if (position !in mItems.indices) return
        val notification = mItems.removeAt(position)
        notifyItemRemoved(position)
        // The action runs only once the card is out of the list.
        notification.dismissAction()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.security_notification_title_text_view)
        val textView: TextView = itemView.findViewById(R.id.security_notification_text_view)
        val iconImageView: AppCompatImageView = itemView.findViewById(R.id.security_notification_phone_image_view)
        val closeImageView: AppCompatImageView = itemView.findViewById(R.id.security_notification_close_view)
    }
}
