/*
 * Shows a store's commodities and its latest activities in two vertical lists, each filled by its
 * own POST request. Each list is an ArrayList that its adapter holds from construction, so a
 * request callback refills that same list in place and then tells the adapter to redraw. initData
 * sends both requests at once with the cached account and password, and each one answers on its
 * own. A failed answer toasts the server message and leaves its list as it was.
 */
package com.renbeno.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.base.BaseActivity
import com.business.bean.ActivityBean
import com.jiameng.R
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.renbeno.adapter.LatestActivitiesFragmentAdapter
import com.renbeno.adapter.OptimizationCommodityAdapter
import com.renbeno.bean.CommodityOfStoreBean
import com.utils.ToastHelper

/** The merchant page: the store's commodities and its latest activities. */
class RenbeNoActivity : BaseActivity() {
    private val commodities = ArrayList<CommodityOfStoreBean>()
    private val activities = ArrayList<ActivityBean>()
    private val commodityAdapter = OptimizationCommodityAdapter(commodities)
    private val activityAdapter = LatestActivitiesFragmentAdapter(activities)

    override fun getLayoutResource(): Int = R.layout.activity_renbe_no

    override fun initView() {
        findViewById<TextView>(R.id.centerText).text = "商家优选"
        list(R.id.commodityRecyclerView).adapter = commodityAdapter
        list(R.id.activityRecyclerView).adapter = activityAdapter
    }

    /**
     * Both lists share this setup: the RecyclerView with the given id gets a vertical
     * LinearLayoutManager.
     */
    private fun list(id: Int) = findViewById<RecyclerView>(id).apply { layoutManager = LinearLayoutManager(mBaseActivity()) }

    override fun setListener() {
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
    }

    override fun initData() {
        request("need4/storecommodity", CommodityOfStoreBean::class.java, commodities) { commodityAdapter.notifyDataSetChanged() }
        request("need4/storeactivity", ActivityBean::class.java, activities) { activityAdapter.notifyDataSetChanged() }
    }

    /**
     * On errcode 0 the list is cleared before adding, so a repeat load replaces rather than
     * appends, and null data leaves it empty.
     */
    private fun <T> request(path: String, clazz: Class<T>, into: ArrayList<T>, done: () -> Unit) {
        val map = mapOf("username" to UserDataCache.getSingle().account, "password" to UserDataCache.getSingle().password)
        HttpRequest.getSingle().post(path, map, clazz, object : HttpCallBackListener<List<T>> {
            override fun onBack(result: HttpResult<List<T>>) {
                if (result.errcode == 0) {
                    into.clear()
                    into.addAll(result.data ?: emptyList())
                    done()
                } else ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
        })
    }
}
