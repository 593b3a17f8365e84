/*
 * On errcode 0, replaces the fragment's fuel types with those of the returned GasDecBean and
 * refreshes the adapter if one exists; otherwise toasts the message.
 */
package com.landalix

import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpResult
import com.landalix.bean.GasDecBean
import wongxd.common.EasyToast

/** Fills the station detail's fuel types from the jyk/gasdec answer. */
class GasDecListener(private val fragment: FgtOilStationDetail) : HttpCallBackListener<Any> {
    override fun onBack(result: HttpResult<Any>) {
        if (result.errcode == 0) {
            fragment.typeDataList.clear()
            fragment.typeDataList.addAll((result.data as GasDecBean).oil_type_list)
            fragment.mTypeAdapter?.notifyDataSetChanged()
        } else EasyToast.DEFAULT.show(result.errmsg)
    }
}
