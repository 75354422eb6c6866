package get.dop.features.commons.pageTransformers

import android.view.View

import androidx.viewpager.widget.ViewPager

import get.dop.R

open class ParallaxPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val width = view.width
        // Either child may be absent. That layer is then skipped, but the page is still pinned.
        val background = view.findViewById<View>(R.id.parallax_page_background)
        val content = view.findViewById<View>(R.id.parallax_page_content)
        when {
            position < -1 -> { // [-Infinity,-1)
                // This page is way off-screen to the left.
            }
            // Example with width 1000 at -0.5: the page is shifted +500 to stay still, the content
            // moves -500 to slide away alone, and the background alpha is 0.5.
            position <= 0 -> { // [-1,0]
                // Counteract the default slide transition
                view.translationX = -position * width
                content?.translationX = position * width
                background?.alpha = 1 + position
            }
            position <= 1 -> { // (0,1]
                // Fade the background out.
                background?.alpha = 1 - position

                // Counteract the default slide transition
                view.translationX = -position * width
                content?.translationX = position * width
            }
        }
    }
}
