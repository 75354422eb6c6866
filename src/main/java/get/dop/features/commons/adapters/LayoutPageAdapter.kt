package get.dop.features.commons.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * One page per layout resource, in array order. Pages are inflated when the pager asks for them
 * and dropped when it lets them go.
 */
class LayoutPageAdapter(private val context: Context, private val layoutResIds: IntArray) : PagerAdapter() {

    override fun getCount(): Int = layoutResIds.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(context).inflate(layoutResIds[position], container, false)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
