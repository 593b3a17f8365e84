package baselibrary.karision.com.baselibrary.http

import android.content.Context
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest

object HttpUtils {
    /** Posts params with diy4 and diy5 to the full url, through HttpRequest's mechanism. */
    fun <T> post(diy4: String, diy5: String, url: String, params: Map<String, *>, ctx: Context, clazz: Class<*>,
                 l: HttpCallBackListener<T>, type: Int, show: Boolean) =
        HttpRequest.send(url, params + mapOf("diy4" to diy4, "diy5" to diy5), clazz, l)
}
