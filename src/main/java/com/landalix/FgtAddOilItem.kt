/*
 * Sets up a list of stations on lazy init, then posts jyk/gaslist with the device's coordinates.
 * On success it replaces the list with the reply's data array and redraws it. Tapping a row opens
 * FgtOilStationDetail for that row's gas_id through AtyContainer.
 */
package com.landalix

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jiameng.R
import com.landalix.bean.GasDecBean
import com.renbeno.util.GaoDeMapUtil
import com.wongxd.AtyContainer
import com.wongxd.FgtTemp
import com.wongxd.common.gson
import org.json.JSONObject

/** The add-oil pager's page: the stations near the device; a tap opens the station's detail. */
class FgtAddOilItem : FgtTemp() {
    companion object {
        fun newInstance(type: Int) = FgtAddOilItem().apply { arguments = Bundle().apply { putInt("type", type) } }
    }

    /**
     * Owned by the fragment and shared with the adapter, so clearing and refilling it in place
     * changes what the adapter shows after notifyDataSetChanged.
     */
    private val stations = ArrayList<GasDecBean>()

    override fun layoutRes(): Int = R.layout.fgt_add_oil_item

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val rv = view!!.findViewById<RecyclerView>(R.id.rv_station)
        rv.layoutManager = LinearLayoutManager(activity())
        val adapter = object : BaseQuickAdapter<GasDecBean, BaseViewHolder>(R.layout.item_add_oil_station, stations) {
            override fun convert(helper: BaseViewHolder, item: GasDecBean) {
                helper.setText(R.id.tv_station_name, item.gas_name)
                helper.setText(R.id.tv_station_address, item.gas_address)
            }
        }
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            AtyContainer.startFgt(activity(), FgtOilStationDetail.newInstance(stations[position].gas_id))
        }
        rv.adapter = adapter
        // No onFail is set, so a non-zero errcode shows OilHttp's default toast.
        oilHttp {
            url = "jyk/gaslist"
            params {
                "lng" - GaoDeMapUtil.getInstance().getGetLongitude()
                "lat" - GaoDeMapUtil.getInstance().getGetLatitude()
            }
            onSuccess { res ->
                stations.clear()
                // The raw body is parsed again, and its data array goes through Gson into
                // GasDecBean objects; a reply without a data array throws inside this callback.
                stations.addAll(gson.fromJson(JSONObject(res).getJSONArray("data").toString(), Array<GasDecBean>::class.java))
                adapter.notifyDataSetChanged()
            }
        }
    }
}
