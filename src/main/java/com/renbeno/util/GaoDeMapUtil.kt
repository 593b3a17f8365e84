/*
 * Reads the device position from the last known fix of each enabled provider and keeps the newest
 * by fix time. Each getter queries again, so longitude and latitude may come from different fixes.
 * No fix, no enabled provider or a missing location permission gives 0.0.
 */
package com.renbeno.util

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.jiameng.App

/** The device position from the platform LocationManager's last known fix; 0.0 when there is none. */
class GaoDeMapUtil private constructor() {
    companion object {
        private val single = GaoDeMapUtil()
        fun getInstance() = single
    }

    private fun last(): Location? {
        val lm = App.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    fun getGetLongitude(): Double = last()?.longitude ?: 0.0
    fun getGetLatitude(): Double = last()?.latitude ?: 0.0
}
