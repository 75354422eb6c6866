/*
 * RecyclerView adapter for the story list, which mixes entry rows, section headers and a
 * distractions avoided row. getSwipeToDeleteListener gives a callback for ItemTouchHelper. Swiping
 * an entry removes it, along with its section header when no other entry follows under that
 * header, and then passes the entry id to the caller.
 */
package get.dop.features.story

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import get.dop.R
import get.dop.features.commons.adapters.BaseAdapter
import get.dop.features.story.items.StoryDistractionsAvoidedItem
import get.dop.features.story.items.StoryEntryItem
import get.dop.features.story.items.StorySectionItem

class StoryAdapter (items: MutableList<ItemData> = mutableListOf()) : BaseAdapter<StoryAdapter.ItemData>(items){

    abstract class ViewHolder(itemView: View) : BaseAdapter.ViewHolder<ItemData>(itemView)
    abstract class ItemData(viewType: Int) : BaseAdapter.ItemData(viewType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<ItemData> {
        /**
         * The view type is itself a layout resource id, so it is inflated before the holder class
         * is chosen.
         */
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when(viewType){
            R.layout.story_entry_item -> StoryEntryItem(view)
            R.layout.story_section_item -> StorySectionItem(view)
            R.layout.story_distractions_avoided_item -> StoryDistractionsAvoidedItem(view)
            else -> throw RuntimeException("StoryAdapter: onCreateViewHolder: error: item not recognized: $viewType");
        }
    }

    fun getSwipeToDeleteListener(onCompletedListener: (Long) -> Unit) : ItemTouchHelper.SimpleCallback{
        return object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT){

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

            override fun isItemViewSwipeEnabled(): Boolean = true

            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Only entry rows can be swiped, which is what keeps the cast in onSwiped valid.
                return if(viewHolder is StoryEntryItem)
                    super.getSwipeDirs(recyclerView, viewHolder)
                else
                    0
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                val item = items[position] as StoryEntryItem.Data

                val removePositions = mutableListOf<Int>()
                removePositions.add(position)

                // Also drop the section header when it would be left without entries
                if(position != 0) {
                    if (items[position-1] is StorySectionItem.Data) {
                        // For example, with items [section, A, section, B], swiping A at 1 finds a
                        // section at 0 and a section at 2, so 0 and 1 are removed. Swiping B at 3
                        // hits the last index, so 2 and 3 go.
                        if(position == items.lastIndex || items[position+1] !is StoryEntryItem.Data){
                            removePositions.add(0, position-1)
                        }
                    }
                }

                // Positions are turned into items first, because removing by index would shift the
                // second position.
                items.removeAll(removePositions.map { items[it] })
                // The header, when present, is put at the front and sits right above the entry, so
                // the removed range is contiguous and starts at the smallest position.
                notifyItemRangeRemoved(removePositions.minOrNull()!!, removePositions.size)

                onCompletedListener(item.id)
            }
        }
    }

}
