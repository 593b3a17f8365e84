/*
 * Pays an order either by handing a signed WeChat request to the installed app or by running the
 * Alipay pay task on a background pool. Both take their parameters from the order-creation
 * response. Only the Alipay path reads its result here: a resultStatus of "9000" toasts success
 * and posts a refresh event on EventBus, and anything else toasts that the payment is unfinished.
 */
package com.utils

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import com.base.bean.MessageEvent
import com.jiameng.lib.http.HttpRequest
import com.member.bean.CreateOrderBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/** Pays an order through WeChat or Alipay; a paid answer asks the member screens to refresh. */
class OnlinePayHelper private constructor() {

    companion object {
        private var instance: OnlinePayHelper? = null

        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): OnlinePayHelper? {
            if (instance == null) instance = OnlinePayHelper()
            return instance
        }
    }

    fun weChatPays(wxpay: CreateOrderBean.WxPay, context: Context) {
        val api = WXAPIFactory.createWXAPI(context, wxpay.appid)
        // Without the app installed, the method toasts and returns before it registers or sends
        // anything.
        if (!api.isWXAppInstalled) {
            ToastHelper.shortToast(context, "您还未安装微信客户端")
            return
        }
        api.registerApp(wxpay.appid)
        val req = PayReq()
        req.appId = wxpay.appid
        req.partnerId = wxpay.partnerid
        req.prepayId = wxpay.prepayid
        req.packageValue = wxpay.package_
        req.nonceStr = wxpay.noncestr
        req.timeStamp = wxpay.timestamp
        req.sign = wxpay.sign
        api.sendReq(req)
    }

    fun aliPay(paystr: String, activity: Activity) {
        // On the HTTP pool, so whatever waits for pending requests waits for the payment too.
        HttpRequest.EXECUTOR.execute {
            // payV2 blocks until the user finishes, which is why it runs on a worker thread; true
            // shows the SDK's loading indicator.
            val result = PayTask(activity).payV2(paystr, true)
            activity.runOnUiThread {
                // Putting the literal first keeps a missing resultStatus on the unfinished branch.
                if ("9000" == result["resultStatus"]) {
                    ToastHelper.shortToast(activity, "支付成功")
                    EventBus.getDefault().post(MessageEvent("refresh"))
                } else {
                    ToastHelper.shortToast(activity, "支付未完成")
                }
            }
        }
    }
}
