/*
 * Shows a centered balance dialog filled from the cached user's account, balance, exchange
 * balance, gold and expiry date, with a recharge button and a cancel button. The companion keeps a
 * single dialog reference, which is set on each call and cleared when that dialog is dismissed.
 */
package com.beltara.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import com.jiameng.R
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.custom.CustomDialog

class UserBalanceHelper {

    companion object {
        @SuppressLint("StaticFieldLeak")
        internal var balanceDialog: CustomDialog? = null
        fun balanceDialog(context: Context) {
            // Rapid repeat taps return here before anything is built, so a double tap does not
            // open two dialogs.
            if (FastClickHelper.isFastClick()) {
                return
            }
            // Each call replaces the stored dialog without dismissing the previous one. The static
            // field holds the Context-bound dialog until it is dismissed, which is why the lint
            // check is suppressed.
            balanceDialog = CustomDialog(context, R.layout.dialog_balance)
            // Clearing the field on dismiss means it only points at a dialog that is still open.
            balanceDialog!!.setOnDismissListener { balanceDialog = null }
            balanceDialog!!.setGravity(Gravity.CENTER)
            balanceDialog!!.show()
            balanceDialog!!.setText(R.id.balance_account, UserDataCache.getSingle().account)
            balanceDialog!!.setText(R.id.balance_balance, UserDataCache.getSingle().userInfo.balance)
            balanceDialog!!.setText(R.id.exchange_balance, UserDataCache.getSingle().userInfo.exchange_balance)
            balanceDialog!!.setText(R.id.userGoldText, UserDataCache.getSingle().userInfo.gold)
            balanceDialog!!.setText(R.id.balance_time, UserDataCache.getSingle().userInfo.expdate)
            // The recharge listener is built with the caller's Context, while cancel uses one
            // shared listener object that takes no Context.
            balanceDialog!!.setOnItemClickListener(R.id.balance_recharge, BalanceRechargeListener(context))
            balanceDialog!!.setOnItemClickListener(R.id.balance_cancler, BalanceCancelListener)
        }
    }
}
