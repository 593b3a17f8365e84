/*
 * Binds each CommissionBean to an item_my_income row: the account name, the creation time
 * formatted by TimeHelper.timeYMDHM, and the direct commission, indirect commission and same-level
 * reward amounts.
 */
package com.member.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jiameng.R
import com.member.bean.CommissionBean
import com.utils.TimeHelper

class MyIncomeAdapter(data: List<CommissionBean>?) : BaseQuickAdapter<CommissionBean, BaseViewHolder>(R.layout.item_my_income, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CommissionBean?) {
        helper.setText(com.gxfc2015.fivegyouhua.R.id.userNameText, item?.acctname)
        helper.setText(R.id.timeText, TimeHelper.timeYMDHM(item?.created!!))
        // Each amount is prefixed with ¥, so a direct value of 12.5 shows as "¥12.5".
        helper.setText(R.id.directText, "¥${item?.direct}") // 直接佣金
        helper.setText(R.id.indirectText, "¥${item?.indirect}") // 间接佣金
        helper.setText(R.id.equalText, "¥${item?.equal}") // 平级奖励
    }
}
