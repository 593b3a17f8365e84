/*
 * Fills each item_member_my_team row with an account name, member name and registration time. The
 * type given at construction decides masking: only type "2" hides the middle digits of an account
 * name.
 */
package com.member.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jiameng.R
import com.member.bean.MyTeamListBean
import com.utils.TimeHelper

class MemberMyTeamFragmentAdapter(data: List<MyTeamListBean>?, val type: String) :
        BaseQuickAdapter<MyTeamListBean, BaseViewHolder>(R.layout.item_member_my_team, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MyTeamListBean?) {
        var getAcctName: String? = item?.acctname
        if ("2" == type) {
            try {
                // For an 11-character all-digit name such as 13812345678 the result is
                // 138****5678; other names are left unchanged, and a null name throws inside the
                // try and stays null.
                if (getAcctName!!.length == 11) {
                    getAcctName = getAcctName.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        helper.setText(com.gxfc2015.fivegyouhua.R.id.userNameText, getAcctName)
        helper.setText(R.id.memberName, item?.sy_name)
        helper.setText(R.id.timeText, "注册时间：${TimeHelper.timeYMDHM(item?.sy_created.toString())}")

    }

}
