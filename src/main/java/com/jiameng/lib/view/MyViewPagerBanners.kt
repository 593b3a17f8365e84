/*
 * The adapter creates one centre-cropped ImageView per url on demand and removes it when paged
 * out; each view reports its own position on a tap. startImageCycle schedules cycle after three
 * seconds. cycle advances one page and reschedules itself, so paging repeats until pushImageCycle
 * removes it.
 */
package com.jiameng.lib.view

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/** A banner that pages image urls (Glide), moves to the next page every few seconds while started, and reports taps. */
class MyViewPagerBanners(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    interface PagerBannersListener {
        fun onImageClick(position: Int, imageView: View)
    }

    private val cycle: Runnable = Runnable {
        // With 3 pages, item 2 moves to (2+1)%3 = 0. With no adapter or zero pages nothing moves,
        // but the timer keeps running.
        adapter?.let { if (it.count > 0) currentItem = (currentItem + 1) % it.count }
        startImageCycle()
    }

    fun setImageResources(urls: List<String>, listener: PagerBannersListener) {
        adapter = object : PagerAdapter() {
            override fun getCount() = urls.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(context).also { iv ->
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(urls[position]).into(iv)
                iv.setOnClickListener { listener.onImageClick(position, iv) }
                container.addView(iv)
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    fun startImageCycle() {
        // Removing first leaves at most one pending cycle, so repeated starts do not speed up the
        // paging.
        pushImageCycle()
        postDelayed(cycle, 3000)
    }

    fun pushImageCycle() {
        removeCallbacks(cycle)
    }
}
