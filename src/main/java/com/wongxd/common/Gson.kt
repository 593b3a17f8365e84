/*
 * One shared Gson instance, declared at top level for JSON conversion.
 */
package com.wongxd.common

import com.google.gson.Gson

val gson = Gson()
