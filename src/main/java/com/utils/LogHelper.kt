/*
 * A thin wrapper that writes an info-level message to the Android log.
 */
package com.utils

import android.util.Log

object LogHelper {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
