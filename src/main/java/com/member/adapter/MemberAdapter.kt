/*
 * Adapts MemberBean items to item_member rows through BaseQuickAdapter; convert sets no views, so
 * each row shows the layout as inflated.
 */
package com.member.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jiameng.R
import com.member.bean.MemberBean

class MemberAdapter(data: List<MemberBean>?) : BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.item_member, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MemberBean?) {

    }
}
