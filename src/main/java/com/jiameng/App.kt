/*
 * Publishes the running Application as instance, then loads the stored user before any screen
 * starts.
 */
package com.jiameng

import android.app.Application
import com.jiameng.data.cache.UserDataCache

class App : Application() {
    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        UserDataCache.init(this)
    }
}
