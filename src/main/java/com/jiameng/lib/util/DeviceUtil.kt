/*
 * Returns the device's ANDROID_ID from secure settings, or an empty string when none comes back.
 */
package com.jiameng.lib.util

import android.provider.Settings
import com.jiameng.App

object DeviceUtil {
    @JvmStatic
    fun getInstance() = this

    val uniqueSign: String get() = Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
