/*
 * oilHttp applies the caller's block to a fresh OilHttp and then calls send. send posts the
 * collected map to tk_url plus url with a null class, so only the raw body is available. fail,
 * when set, takes the place of the default toast.
 */
package com.landalix

import com.jiameng.App
import com.jiameng.R
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import wongxd.common.EasyToast

/** A request under tk_url: onSuccess gets the whole reply when errcode is 0, else onFail (or a toast). */
class OilHttp {
    var url = ""
    private val map = HashMap<String, Any>()
    private var success: ((String) -> Unit)? = null
    private var fail: ((Int, String) -> Unit)? = null

    inner class Params {
        /**
         * For example, "lat" - 30.5 inside params stores map["lat"] = 30.5; a repeated key keeps
         * its last value.
         */
        operator fun String.minus(value: Any) {
            map[this] = value
        }
    }

    fun params(b: Params.() -> Unit) = Params().b()

    fun onSuccess(f: (String) -> Unit) {
        success = f
    }

    fun onFail(f: (Int, String) -> Unit) {
        fail = f
    }

    internal fun send() = HttpRequest.send(App.instance.getString(R.string.tk_url) + url, map, null, HttpCallBackListener<Any> {
        if (it.errcode == 0) success?.invoke(it.body) else fail?.invoke(it.errcode, it.errmsg) ?: EasyToast.DEFAULT.show(it.errmsg)
    })
}

fun oilHttp(block: OilHttp.() -> Unit) = OilHttp().apply(block).send()
