/*
 * Gives Java callers a singleton whose screenData reads the display's pixel width on each call.
 */
package com.jiameng.data

import com.jiameng.App

object GlobalData {
    @JvmStatic
    fun getInstance() = this

    @JvmField
    val screenData = ScreenData()

    class ScreenData {
        fun getScreenWidth() = App.instance.resources.displayMetrics.widthPixels
    }
}
