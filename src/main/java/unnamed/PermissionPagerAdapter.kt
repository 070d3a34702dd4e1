/*
 * Serves a fixed list of prebuilt views as ViewPager pages, with each page object being the view
 * itself.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of the permission step, one view each.
 */
class PermissionPagerAdapter(private val context: Context, private val pages: List<View>) : PagerAdapter() {
    override fun getCount() = pages.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        (page.parent as? ViewGroup)?.removeView(page)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
