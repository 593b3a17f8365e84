/*
 * Shows a membership page as a four-column grid whose adapter carries one inflated header. The
 * header shows either an offer to open membership, filled from the goods request, or the member's
 * grade and upgrade progress, filled from the user-info request. One pull-to-refresh handler
 * resets the list and sends both requests. That handler runs at start, on every restart, and
 * whenever a sticky "refresh" event arrives on the EventBus. initView must run before setListener
 * and initData, because both use views found in the header that initView inflates.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.bean.MessageEvent
import com.jiameng.R
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.jiameng.lib.util.AppInfoUtil
import com.member.adapter.MemberAdapter
import com.member.bean.GoodsBean
import com.member.bean.MemberBean
import com.member.bean.MemberUserInfoBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.TaoShopHelper
import com.utils.ToastHelper

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MemberActivity : BaseActivity() {

    /**
     * Wraps the same dataList instance, so clearing dataList and notifying the adapter empties the
     * grid.
     */
    private var mAdapter: MemberAdapter? = null
    private var dataList = ArrayList<MemberBean>()
    /**
     * Reset to 1 on refresh and incremented on load-more.
     */
    private var pageIndex = 1
    private var isLoadMore = true
    /**
     * Goods id and price from the last successful goods response, kept as strings.
     */
    private var getGoodsId = ""
    private var getMoney = ""
    /**
     * Inflated without a parent and attached later through addHeaderView, so its child views exist
     * before the adapter is set.
     */
    private var headerView: View? = null
    /**
     * 顶部未购买布局,用户名称
     */
    private var openMemberTopLayout: LinearLayout? = null
    private var openMemberName: TextView? = null
    private var memberPriceText: TextView? = null
    private var messageText: TextView? = null
    private var openMemberBtn: TextView? = null
    /**
     * 顶部已购布局,我的收益,我的团队
     */
    private var memberTopLayout: LinearLayout? = null
    private var userNameText: TextView? = null
    private var userGradeText: TextView? = null
    private var memberMessageText: TextView? = null
    private var progressLayout: LinearLayout? = null
    private var leftLine: View? = null
    private var rightLine: View? = null
    private var currentGradeText: TextView? = null
    private var nextGradeText: TextView? = null
    private var myIncomeLayout: LinearLayout? = null
    private var myTeamLayout: LinearLayout? = null

    @SuppressLint("InflateParams")
    override fun initView() {
        // Paired with unregister in onDestroy; the subscriber is sticky, so a "refresh" posted
        // before this call is still delivered once registration happens.
        EventBus.getDefault().register(this)
        // A null parent is why InflateParams is suppressed; the adapter gives the header its
        // layout parameters when added.
        headerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_member, null)

        openMemberTopLayout = findView(headerView, R.id.openMemberTopLayout)
        openMemberName = findView(headerView, R.id.openMemberName)
        memberPriceText = findView(headerView, R.id.memberPriceText)
        messageText = findView(headerView, R.id.messageText)
        openMemberBtn = findView(headerView, R.id.openMemberBtn)
        memberTopLayout = findView(headerView, R.id.memberTopLayout)
        userNameText = findView(headerView, com.gxfc2015.fivegyouhua.R.id.userNameText)
        userGradeText = findView(headerView, R.id.userGradeText)
        memberMessageText = findView(headerView, R.id.memberMessageText)
        progressLayout = findView(headerView, R.id.progressLayout)
        leftLine = findView(headerView, R.id.leftLine)
        rightLine = findView(headerView, R.id.rightLine)
        currentGradeText = findView(headerView, R.id.currentGradeText)
        nextGradeText = findView(headerView, R.id.nextGradeText)
        myIncomeLayout = findView(headerView, R.id.myIncomeLayout)
        myTeamLayout = findView(headerView, R.id.myTeamLayout)
        // Four columns; how the header spans them is left to MemberAdapter.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 4)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            // Help page URL built from the configured host and the app id, opened with an empty
            // title.
            TaoShopHelper.openWebView(mBaseActivity(), "", AppInfoUtil.getInstance().hostUrl + "/share/help?appid=" + AppInfoUtil.getInstance().appId)
        }
        openMemberBtn?.setOnClickListener {
            // On return, onRestart refreshes the page, so the header switches to the member layout
            // if the purchase succeeded.
            startActivity(Intent(this, OpenMemberActivity::class.java))
        }
        myIncomeLayout?.setOnClickListener {
            startActivity(Intent(this, MyIncomeActivity::class.java))
        }
        myTeamLayout?.setOnClickListener {
            startActivity(Intent(this, MemberMyTeamActivity::class.java))
        }
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = MemberAdapter(dataList)
        mAdapter?.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Grid items currently have no click action.
        mAdapter?.setOnItemClickListener { _, _, _ ->

        }
    }

    /**
     * Re-runs the refresh listener whenever the activity comes back to the foreground.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    private fun initRefresh() {
        // autoRefresh plays the refresh animation and invokes the refresh listener, which loads
        // the first data for the page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            pageIndex = 1
            dataList.clear()
            // Notified right after clearing so the adapter never shows rows from a list that no
            // longer holds them.
            mAdapter?.notifyDataSetChanged()
            requestGoods()
            requestUserInfo()
            isLoadMore = true
            // Indicators are closed at once, before either response arrives; the header updates
            // later, in the callbacks.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // Guards load-more; the flag is set back to true before this call returns.
            if (isLoadMore) {
                isLoadMore = false
                pageIndex++
                isLoadMore = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
        }
    }

    /**
     * 获取用户信息(判断是否已开通会员)
     */
    @SuppressLint("SetTextI18n")
    private fun requestUserInfo() {
        // Both requests send the cached account and password as form fields; the response is
        // parsed into the bean class passed alongside.
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post("apisy/userinfo", map, MemberUserInfoBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val data = (result.data as MemberUserInfoBean)
                    // An own-grade id of "0" means no membership, so only the offer layout is
                    // visible.
                    if ("0" == data.own.id) {   //未开通会员
                        openMemberTopLayout?.visibility = View.VISIBLE
                        memberTopLayout?.visibility = View.GONE
                    } else {    //已开通会员
                        try {
                            openMemberTopLayout?.visibility = View.GONE
                            memberTopLayout?.visibility = View.VISIBLE
                            userNameText?.text = UserDataCache.getSingle().account
                            userGradeText?.text = data.own.name
                            // An empty next-grade name means the user already has the top grade,
                            // so progress views are hidden (INVISIBLE keeps their space).
                            if (TextUtils.isEmpty(data.next.name)) {
                                currentGradeText?.visibility = View.INVISIBLE
                                nextGradeText?.visibility = View.INVISIBLE
                                progressLayout?.visibility = View.INVISIBLE
                                memberMessageText?.text = "恭喜您成为最高级别${data.own.name}"
                            } else {
                                currentGradeText?.visibility = View.VISIBLE
                                nextGradeText?.visibility = View.VISIBLE
                                progressLayout?.visibility = View.VISIBLE
                                //还差直推3单+团队8单即可升级为推广会员
                                val direct = data.direct.toIntOrNull()!!
                                val upgradeDirect = data.next.upgrade_direct.toIntOrNull()!!
                                val indirect = data.indirect.toIntOrNull()!!
                                val upgradeIndirect = data.next.upgrade_indirect.toIntOrNull()!!
                                // Orders still needed, which can go negative once a target is
                                // passed.
                                var invite = upgradeDirect - direct
                                var shop = upgradeIndirect - indirect
                                // Clamped so the message never shows a negative count.
                                if (invite < 0) {
                                    invite = 0
                                }
                                if (shop < 0) {
                                    shop = 0
                                }
                                // With direct 1 of 4 and team 2 of 10, this reads
                                // "还差直推3单+团队8单即可升级为推广会员".
                                memberMessageText?.text = "还差直推" + invite + "单+团队" + shop + "单即可升级为推广会员"
                                // Combined progress as a fraction; for the numbers above,
                                // (1+2)/(4+10) ≈ 0.214.
                                val line = (direct + indirect).toFloat() / (upgradeDirect + upgradeIndirect)
                                // Zero widths with weights split the bar: left weight 0.214 and
                                // right 0.786 draw the filled and empty parts, each 8 px high.
                                leftLine?.layoutParams = LinearLayout.LayoutParams(0, 8, line)
                                rightLine?.layoutParams = LinearLayout.LayoutParams(0, 8, 1 - line)

                                currentGradeText?.text = data.own.name
                                nextGradeText?.text = data.next.name

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // Any nonzero errcode shows the server message and leaves the header
                    // unchanged.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * 获取商品详情
     */
    @SuppressLint("SetTextI18n")
    private fun requestGoods() {
        // Fills the offer part of the header; it is sent together with requestUserInfo, and the
        // two callbacks may arrive in either order.
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post("apisy/goods", map, GoodsBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val data = (result.data as GoodsBean)
                    openMemberName?.text = data.name
                    // Price is shown as received, with only a yuan sign in front.
                    memberPriceText?.text = "¥" + data.price
                    messageText?.text = data.msg
                    getGoodsId = data.id
                    getMoney = data.price
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so calling autoRefresh here touches views safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: MessageEvent) {
        // Only the "refresh" message is handled; any other message is ignored.
        when (event.message) {
            "refresh" -> try {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Layout that holds refreshLayout, recyclerView and rightLayout, which the methods above look
     * up by id.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_member
    }
}
