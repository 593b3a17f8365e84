package com.jiameng.activity.view.textview

import android.content.Context
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.TextView

/** A one-line marquee: once started, its text runs in from the screen's right edge to the left, again and again. */
class MyText(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var span = 0
    private var step = 0
    private val tick = object : Runnable {
        override fun run() {
            step = if (step > span + paint.measureText(text.toString())) 0 else step + 2
            scrollTo(step - span, 0)
            postDelayed(this, 20)
        }
    }

    fun init(windowManager: WindowManager) {
        span = windowManager.defaultDisplay.width
        setSingleLine()
        setHorizontallyScrolling(true)
    }

    fun startScroll() {
        removeCallbacks(tick)
        step = 0
        post(tick)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
