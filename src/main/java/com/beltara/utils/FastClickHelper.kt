package com.beltara.utils

import android.os.SystemClock

object FastClickHelper {
    private var lastTime = -1000L

    /** True when called again within a second of the last accepted call. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime < 1000) return true
        lastTime = now
        return false
    }
}
