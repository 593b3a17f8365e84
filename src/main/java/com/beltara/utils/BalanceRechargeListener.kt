/*
 * On a tap, closes any open balance dialog, then opens a web view with the recharge title at the
 * stored user's client pay url.
 */
package com.beltara.utils

import android.content.Context
import android.view.View
import com.jiameng.data.cache.UserDataCache
import com.utils.TaoShopHelper

class BalanceRechargeListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        UserBalanceHelper.balanceDialog?.dismiss()
        TaoShopHelper.openWebView(context, "余额充值", UserDataCache.getSingle().userInfo.app.client_pay_url)
    }
}
