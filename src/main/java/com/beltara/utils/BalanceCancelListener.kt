/*
 * Closes the balance dialog held by UserBalanceHelper, and does nothing when none is held.
 */
package com.beltara.utils

import android.view.View

object BalanceCancelListener : View.OnClickListener {
    override fun onClick(v: View?) {
        UserBalanceHelper.balanceDialog?.dismiss()
    }
}
