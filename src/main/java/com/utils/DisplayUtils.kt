/*
 * Converts dp to pixels, adding 0.5 to round: 3dp at density 1.5 gives 4.5, which becomes 5.
 */
package com.utils

import android.content.Context

object DisplayUtils {
    fun dip2px(c: Context, dp: Float): Int = (dp * c.resources.displayMetrics.density + 0.5f).toInt()
}
