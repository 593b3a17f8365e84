/*
 * Shows one fuel station's detail page and turns the user's choices into a payment page. On first
 * display it posts the station id and the current location to fetch the station's details, which
 * are handed to a separate listener. The picker has three levels: fuel type, then oil number, then
 * gun. Each level is a five-column grid backed by a list that the click handlers clear and refill
 * in place. A pick at one level resets every level below it. The chosen type, oil number and gun
 * id are kept in fields and sent when the pay button is pressed. The reply's pay URL then opens in
 * a web view. A separate dialog can hand a start point and a destination to a map navigation page.
 */
package com.landalix

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import baselibrary.karision.com.baselibrary.http.HttpUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jiameng.R
import com.jiameng.lib.custom.CustomDialog
import com.member.activity.OpenMemberActivity
import com.renbeno.util.GaoDeMapUtil
import com.landalix.bean.GasDecBean
import com.landalix.bean.GunNosBean
import com.landalix.bean.OilListBean
import com.landalix.bean.OilPayBean
import com.landalix.bean.OilTypeListBean
import com.webview.activity.WebViewActivity
import com.wongxd.FgtTemp
import com.wongxd.common.gson
import kotlinx.android.synthetic.main.fgt_oil_station_detail.*
import wongxd.common.EasyToast

class FgtOilStationDetail : FgtTemp() {
    companion object {
        /**
         * The id goes into the arguments bundle under "stationId", and the lazy stationId reads it
         * back from there, so a fragment rebuilt from its arguments keeps the same station.
         */
        fun newInstance(stationId: String): FgtOilStationDetail {
            val fgt = FgtOilStationDetail()
            val bundle = Bundle()
            bundle.putString("stationId", stationId)
            fgt.arguments = bundle
            return fgt
        }
    }

    /**
     * Each dialog is held in a field so its own click handlers can dismiss it; each call that
     * shows a dialog replaces the previous reference.
     */
    private var memberRechargeDialog: CustomDialog? = null
    private var distancePromptDialog: CustomDialog? = null

    /**
     * Each adapter is built over one of these lists, and the handlers change the lists with clear
     * and addAll before calling notifyDataSetChanged, so the adapters and the fields always name
     * the same list objects.
     */
    var typeDataList = ArrayList<OilTypeListBean>()
    var mTypeAdapter: TypeAdapter? = null
    var oilNumberDataList = ArrayList<OilListBean>()
    var mOilNumberAdapter: OilNumberAdapter? = null
    var gunNumberDataList = ArrayList<GunNosBean>()
    var mGunNumberAdapter: GunNumberAdapter? = null

    /**
     * Falls back to an empty id when the fragment was created without arguments.
     */
    private val stationId: String by lazy {
        arguments?.getString("stationId") ?: ""
    }
    public var getGasId: String = ""
    /**
     * These hold the oil_type and oilName of the current picks, which the click handlers set;
     * getPayInfo sends both as they stand.
     */
    public var levelOneChecked: String = ""
    public var levelTwoChecked: String = ""
    /**
     * -1 means no gun is picked; the type and oil-number handlers reset it to -1 before choosing a
     * first gun, and getPayInfo stops with a toast while it is -1.
     */
    public var gunId: Int = -1


    internal override fun layoutRes(): Int {
        return R.layout.fgt_oil_station_detail
    }

    @SuppressLint("SetTextI18n")
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        backLayout?.visibility = View.VISIBLE
        backLayout?.setOnClickListener {
            pop()
        }
        centerText?.text = "加油站"

        typeRecyclerView?.layoutManager = GridLayoutManager(activity(), 5)
        oilNumberRecyclerView?.layoutManager = GridLayoutManager(activity(), 5)
        gunNumberRecyclerView?.layoutManager = GridLayoutManager(activity(), 5)

        setTypeAdapter()
        setOilNumberAdapter()
        setGunNumberAdapter()


        requestGasDec()


        payBtn?.setOnClickListener {
            getPayInfo()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun memberRechargeDialog(context: Context) {
        memberRechargeDialog = CustomDialog(context, R.layout.dialog_member_recharge)
        memberRechargeDialog!!.setGravity(Gravity.CENTER)
        memberRechargeDialog!!.show()
        memberRechargeDialog!!.setOnItemClickListener(com.gxfc2015.fivegyouhua.R.id.sureBtn) {
            memberRechargeDialog!!.dismiss()
            val intent = Intent(activity(), OpenMemberActivity::class.java)
            startActivity(intent)
        }
        memberRechargeDialog!!.setOnItemClickListener(R.id.cancelBtn) {
            memberRechargeDialog!!.dismiss()
        }
    }

    private fun setTypeAdapter() {
        mTypeAdapter = TypeAdapter(typeDataList)
        typeRecyclerView?.adapter = mTypeAdapter
        // Choosing a fuel type resets the lower levels: its first oil number and that number's
        // first gun become the selection. A type without oil numbers empties both lists and keeps
        // the previous prices; one whose first oil number has no guns empties the gun list. Either
        // way no gun stays selected.
        mTypeAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            for (i in typeDataList.indices) {
                // Example: tapping position 2 of four types marks only index 2 as checked and
                // copies its oil_type into levelOneChecked; the other three are unchecked.
                if (i == position) {
                    typeDataList[i].isChecked = true
                    levelOneChecked = typeDataList[i].oil_type
                } else typeDataList[i].isChecked = false
            }
            mTypeAdapter?.notifyDataSetChanged()
            oilNumberDataList.clear()
            gunNumberDataList.clear()
            gunId = -1
            mOilNumberAdapter?.notifyDataSetChanged()
            mGunNumberAdapter?.notifyDataSetChanged()

            if (typeDataList[position].oil_list.isNotEmpty()) {
                oilNumberDataList.clear()
                oilNumberDataList.addAll(typeDataList[position].oil_list)
                for (i in oilNumberDataList.indices) {
                    if (i == 0) {
                        oilNumberDataList[i].isChecked = true
                        levelTwoChecked = oilNumberDataList[i].oilName
                    } else oilNumberDataList[i].isChecked = false
                }
                mOilNumberAdapter?.notifyDataSetChanged()
                // The prices come from index 0 because the first oil number was just marked as
                // picked.
                priceText?.text = oilNumberDataList[0].priceYfq
                tv_less_than_country.text = oilNumberDataList[0].priceDeduct
                tv_less_than_station.text = oilNumberDataList[0].priceGas
                if (oilNumberDataList[0].gunNos.isNotEmpty()) {
                    gunNumberDataList.clear()
                    gunNumberDataList.addAll(oilNumberDataList[0].gunNos)
                    for (i in gunNumberDataList.indices) {
                        if (i == 0) {
                            gunNumberDataList[i].isChecked = true
                            gunId = gunNumberDataList[i].gunId
                        } else {
                            gunNumberDataList[i].isChecked = false
                        }
                    }
                    mGunNumberAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun setOilNumberAdapter() {
        mOilNumberAdapter = OilNumberAdapter(oilNumberDataList)
        oilNumberRecyclerView?.adapter = mOilNumberAdapter
        // Choosing an oil number always refreshes the three prices, then selects its first gun. If
        // it has no guns, the gun list is emptied and no gun stays selected.
        mOilNumberAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            for (i in oilNumberDataList.indices) {
                if (i == position) {
                    oilNumberDataList[i].isChecked = true
                    levelTwoChecked = oilNumberDataList[i].oilName
                } else oilNumberDataList[i].isChecked = false
            }
            priceText?.text = oilNumberDataList[position].priceYfq
            tv_less_than_country.text = oilNumberDataList[position].priceDeduct
            tv_less_than_station.text = oilNumberDataList[position].priceGas
            mOilNumberAdapter?.notifyDataSetChanged()
            gunNumberDataList.clear()
            gunId = -1
            mGunNumberAdapter?.notifyDataSetChanged()
            if (oilNumberDataList[position].gunNos.isNotEmpty()) {
                gunNumberDataList.clear()
                gunNumberDataList.addAll(oilNumberDataList[position].gunNos)
                for (i in gunNumberDataList.indices) {
                    if (i == 0) {
                        gunNumberDataList[i].isChecked = true
                        gunId = gunNumberDataList[i].gunId
                    } else gunNumberDataList[i].isChecked = false
                }
                mGunNumberAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun setGunNumberAdapter() {
        mGunNumberAdapter = GunNumberAdapter(gunNumberDataList)
        gunNumberRecyclerView?.adapter = mGunNumberAdapter
        // A gun pick only changes gunId and the highlight; the prices and the other two levels
        // stay as they are.
        mGunNumberAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            for (i in gunNumberDataList.indices) {
                if (i == position) {
                    gunNumberDataList[i].isChecked = true
                    gunId = gunNumberDataList[i].gunId
                } else gunNumberDataList[i].isChecked = false
            }
            mGunNumberAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * All three adapters use the same item layout and the same two styles: white text on a filled
     * background when checked, black text on an outlined one otherwise. They differ only in the
     * field shown as the label.
     */
    inner class TypeAdapter(data: List<OilTypeListBean>?) : BaseQuickAdapter<OilTypeListBean, BaseViewHolder>(R.layout.item_rv_oil_station, data) {
        override fun convert(helper: BaseViewHolder, item: OilTypeListBean?) {
            val tv = helper.getView<TextView>(R.id.tv)
            tv.text = item?.oil_type
            // The style is read from isChecked only when a row is bound, which is why every
            // handler calls notifyDataSetChanged after changing the flags.
            if (item?.isChecked!!) {
                tv.setTextColor(Color.WHITE)
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_detail)
            } else {
                tv.setTextColor(Color.BLACK)
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_stroke)
            }
        }
    }

    inner class OilNumberAdapter(data: List<OilListBean>?) : BaseQuickAdapter<OilListBean, BaseViewHolder>(R.layout.item_rv_oil_station, data) {
        override fun convert(helper: BaseViewHolder, item: OilListBean?) {
            val tv = helper.getView<TextView>(R.id.tv)
            tv.text = item?.oilName
            if (item?.isChecked!!) {
                tv.setTextColor(Color.WHITE)
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_detail)
            } else {
                tv.setTextColor(Color.BLACK)
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_stroke)
            }
        }
    }

    inner class GunNumberAdapter(gunNumbers: List<GunNosBean>?) : BaseQuickAdapter<GunNosBean, BaseViewHolder>(R.layout.item_rv_oil_station, gunNumbers) {
        override fun convert(helper: BaseViewHolder, item: GunNosBean?) {
            val tv = helper.getView<TextView>(R.id.tv)
            tv.text = item?.gunName
            if (item?.isChecked!!) {
                tv.setTextColor(Color.WHITE)
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_detail)
            } else {
                tv.setTextColor(Color.BLACK)
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_stroke)
            }
        }
    }

    /**
     * Sends gas_id plus the current longitude and latitude as strings. The address is the tk_url
     * string followed by "jyk/gasdec". The reply is parsed as GasDecBean and given to a
     * GasDecListener that holds this fragment.
     */
    private fun requestGasDec() {
        val map = HashMap<String, Any>()
        map["gas_id"] = stationId
        map["lng"] = GaoDeMapUtil.getInstance().getGetLongitude().toString()
        map["lat"] = GaoDeMapUtil.getInstance().getGetLatitude().toString()

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "jyk/gasdec", map, activity(), GasDecBean::class.java, GasDecListener(this), 1, true)
    }

    /**
     * Needs a gun to be picked first. After that it sends the station id with the current gun,
     * type and oil number.
     */
    private fun getPayInfo() {
        if (gunId == -1) {
            EasyToast.DEFAULT.show("请选择枪号")
            return
        }
        // Uses the path "jyk/getpayinfo" and sends the four picks as parameters; stationId goes
        // under the name "gasId".
        oilHttp {
            url = "jyk/getpayinfo"
            params {
                "gasId" - stationId
                "gunId" - gunId
                "levelOneChecked" - levelOneChecked
                "levelTwoChecked" - levelTwoChecked
            }
            onSuccess { res ->
                val oilPayBean = gson.fromJson(res, OilPayBean::class.java)
                val oilPayData = oilPayBean.data
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "加油支付")
                intent.putExtra("url", oilPayData.pay_url)
                startActivity(intent)
            }
        }
    }

    /**
     * location becomes the start of the route, and toLng and toLat the destination. Only the
     * confirm button leads on to openBrowserMap, after closing the dialog.
     */
    fun distancePromptDialog(context: Context, location: String, toLng: String, toLat: String) {
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt)
        distancePromptDialog!!.setGravity(Gravity.CENTER)
        distancePromptDialog!!.show()
        distancePromptDialog!!.setText(R.id.contentText, getString(R.string.app_name) + "想要启动系统地图进行导航")
        distancePromptDialog!!.setOnItemClickListener(R.id.cancelBtn) { distancePromptDialog!!.dismiss() }
        distancePromptDialog!!.setOnItemClickListener(com.gxfc2015.fivegyouhua.R.id.sureBtn) {
            distancePromptDialog!!.dismiss()
            openBrowserMap(activity(), location, toLng, toLat)
        }
    }

    /**
     * Builds a web navigation address from location and the destination. Example: toLng "116.4"
     * and toLat "39.9" give the destination parameter "116.4,39.9". The address is passed to
     * ACTION_VIEW. Any exception, such as no app being able to open it, is caught and printed, so
     * the tap does nothing instead of crashing.
     */
    private fun openBrowserMap(context: Context, location: String, toLng: String, toLat: String) {
        try {
            /*高德地图网页导航链接*/
            val url = "http://uri.amap.com/navigation?from=$location&to=$toLng,$toLat"
            // Logs the full address that is built, which helps check what was sent to the map
            // page.
            Log.i("data===", "===openBrowserMap===url===$url")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
