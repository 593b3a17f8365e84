/*
 * Reads the host url, app id and manager key from string resources, and the package name, afresh
 * on each access.
 */
package com.jiameng.lib.util

import com.jiameng.App
import com.jiameng.R

object AppInfoUtil {
    @JvmStatic
    fun getInstance() = this

    val hostUrl: String get() = App.instance.getString(R.string.host_url)
    val appId: String get() = App.instance.getString(R.string.appid)
    val packageId: String get() = App.instance.packageName
    val main_manager_key: String get() = App.instance.getString(R.string.main_manager_key)
}
