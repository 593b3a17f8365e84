/*
 * Clears every key in the default shared preferences, including those UserDataCache stores; apply
 * writes them asynchronously.
 */
package baselibrary.karision.com.baselibrary.utils

import android.content.Context
import android.preference.PreferenceManager

object PreferenceUtils {
    fun clearPref(c: Context) = PreferenceManager.getDefaultSharedPreferences(c).edit().clear().apply()
}
