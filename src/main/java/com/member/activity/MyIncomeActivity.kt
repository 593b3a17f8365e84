/*
 * Shows a member's income screen: a header with withdrawable, cumulative and derived amounts from
 * one endpoint, and a paged commission list from another, filtered by a start/end date range.
 * initData builds the date picker, the adapter and the refresh control in that order. Every
 * refresh resets the page to 1, clears the list and fires both requests. Load-more raises the page
 * and is blocked by isLoadMore until the commission response arrives. The picker writes
 * getStartTime and getEndTime, which the commission request reads, and screenType decides which
 * label a picked date goes to.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.jiameng.R
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.member.adapter.MyIncomeAdapter
import com.member.bean.CommissionBean
import com.member.bean.ProfitBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.DisplayUtils
import com.utils.LogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_my_income.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MyIncomeActivity : BaseActivity() {
    /**
     * Header views, bound in initView from headerView and filled by requestProfit.
     */
    private var withdrawText: TextView? = null
    private var withdrawBtn: TextView? = null
    private var allMoney: TextView? = null
    private var withdrawMoney: TextView? = null

    private lateinit var headerView: View
    /**
     * Views of the picker's custom layout; they stay null until customLayout runs while
     * initTimePickerView builds the picker.
     */
    var rootLayout: LinearLayout? = null
    var screenBtn: Button? = null
    var startTimeLayout: LinearLayout? = null
    var startTimeImage: ImageView? = null
    var startTimeText: TextView? = null
    var startTimeLine: View? = null
    var endTimeLayout: LinearLayout? = null
    var endTimeImage: ImageView? = null
    var endTimeText: TextView? = null
    var endTimeLine: View? = null
    var timePickerView: TimePickerView? = null
    /**
     * Default title, replaced by the intent extra "title" when that extra is non-empty.
     */
    private var getTitle: String = "我的收益"
    private var dataList: ArrayList<CommissionBean> = ArrayList()
    private var mAdapter: MyIncomeAdapter? = null
    /**
     * One-based page number sent as "page" in requestCommission.
     */
    private var pageIndex: Int = 1
    /**
     * False while a load-more request is in flight; every commission response sets it back to
     * true, including error responses.
     */
    private var isLoadMore: Boolean = true
    var getStartTime: String = "0"
    var getEndTime: String = ""
    /**
     * "1" sends picked dates to the start label, and any other value sends them to the end label.
     */
    private var screenType = "1"

    /**
     * Holds ktxje from the last successful profit response and stays empty until then, so the
     * withdraw button shows a toast instead.
     */
    private var getAllMoney: String = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_my_income
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        backLayout?.visibility = View.VISIBLE
        rightText?.visibility = View.VISIBLE

        // Inflated without a parent because initAdapter later attaches it via addHeaderView, so
        // this must run before initAdapter.
        headerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_my_income, null)//设置头部布局
        withdrawText = headerView.findView(R.id.withdrawText)
        withdrawBtn = headerView.findView(R.id.withdrawBtn)
        allMoney = headerView.findView(R.id.allMoney)
        withdrawMoney = headerView.findView(R.id.withdrawMoney)

        // A span count of 1 makes the grid a single-column list.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        backLayout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        rightLayout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // timePickerView stays null until initData has built it.
                timePickerView?.show()
            }
        })
        withdrawBtn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    // An empty or non-numeric amount parses to 0.0 and gets the toast, while
                    // "12.50" opens MemberWithdrawActivity.
                    if ((getAllMoney.toDoubleOrNull() ?: 0.0)>0){
                        val intent = Intent(this@MyIncomeActivity, MemberWithdrawActivity::class.java)
                        startActivity(intent)
                    }else{
                        ToastHelper.shortToast(mBaseActivity(), "您没有可提现的金额。")
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    override fun initData() {
        // A missing or empty extra keeps the default title.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        centerText?.text = getTitle

        rightText?.text = "筛选"

        this.getStartTime = "0"
        // Calendar.MONTH is zero-based, hence the +1, and nothing is zero-padded, so month 3 day 5
        // gives "-3-5", unlike getTime's padded "-03-05".
        this.getEndTime = "${Calendar.getInstance().get(Calendar.YEAR)}-${Calendar.getInstance().get(Calendar.MONTH)+1}-${Calendar.getInstance().get(Calendar.DAY_OF_MONTH)}"
        LogHelper.i("data===","===getEndTime==="+getEndTime)
        // initRefresh runs last because its autoRefresh fires requests that read the dates and
        // fill the adapter.
        initTimePickerView()
        initAdapter()
        initRefresh()
    }


    private fun initAdapter() {
        // The adapter keeps the same dataList reference, so adding to or clearing that list
        // followed by notifyDataSetChanged updates the screen.
        mAdapter = MyIncomeAdapter(dataList)
        mAdapter?.addHeaderView(headerView)//添加头部布局

        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->

        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads header amounts and the list whenever the screen comes back into view, for
        // example after returning from the withdrawal screen.
        refreshLayout?.autoRefresh()
    }

    /**
     * 初始化刷新控件
     */
    private fun initRefresh() {
        refreshLayout?.autoRefresh() // 开始自动刷新
        refreshLayout?.setEnableLoadMore(true) // 开启上拉加载功能
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // 刷新，重新请求数据
                pageIndex = 1
                // Cleared before requesting, so page 1 replaces the old rows instead of being
                // appended to them.
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestProfit()//请求头部数据
                requestCommission(getStartTime,getEndTime)//请求佣金

            }
        })
        // 上拉加载
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // 加载更多
                if (isLoadMore){
                    // The page is raised before the request, so after page 1 the next load-more
                    // sends page 2.
                    pageIndex++
                    isLoadMore = false
                    requestCommission(getStartTime,getEndTime)//请求佣金
                }
            }
        })
    }

    /*** 初始化筛选pop*/
    private fun initTimePickerView() {

        //时间选择器
        val selectDate = Calendar.getInstance()//当前时间
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is the first month; these two calendars bound the
        // selectable range.
        startDate.set(2020, 0, 30)
        val endDate = Calendar.getInstance()
        endDate.set(2127, 0, 30)

        timePickerView = TimePickerBuilder(mBaseActivity(), object : OnTimeSelectListener {
            //选中事件回调
            override fun onTimeSelect(date: Date, v: View?) {
                LogHelper.i("data===", "OnTimeSelectListener===getTime(date)===" + getTime(date))
                // The confirmed date goes to whichever tab is active.
                if ("1" == screenType) {
                    startTimeText?.text = getTime(date)
                } else {
                    endTimeText?.text = getTime(date)
                }
                // A label still showing its placeholder takes the picked date as well: picking D
                // on the start tab with the end never set gives begin = end = D, a single-day
                // range.
                getStartTime = if ("开始时间" == startTimeText?.text.toString()) getTime(date) else startTimeText?.text.toString()
                getEndTime = if ("结束时间" == endTimeText?.text.toString()) getTime(date) else endTimeText?.text.toString()
                LogHelper.i("data===", "===getStartTime===" + getStartTime )
                LogHelper.i("data===", "===getEndTime===" + getEndTime )
                // Reloads from page 1 with the new range.
                refreshLayout?.autoRefresh()
            }
        }).setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
            // Updates the active label live while the wheels scroll, so the label already matches
            // before confirmation.
            override fun onTimeSelectChanged(date: Date) {
                LogHelper.i("data===", "setTimeSelectChangeListener===getTime(date)===" + getTime(date))
                if ("1" == screenType) {
                    startTimeText?.text = getTime(date)
                } else {
                    endTimeText?.text = getTime(date)
                }
            }
        }).setDate(selectDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.layout_time_picker_view, object : CustomListener {
                // Runs while the builder assembles the picker, binding the fields that
                // setTimeCheckView later uses with !!.
                override fun customLayout(v: View?) {
                    rootLayout = v?.findView(R.id.rootLayout)
                    screenBtn = v?.findView(R.id.screenBtn)
                    startTimeLayout = v?.findView(R.id.startTimeLayout)
                    startTimeImage = v?.findView(R.id.startTimeImage)
                    startTimeText = v?.findView(R.id.startTimeText)
                    startTimeLine = v?.findView(R.id.startTimeLine)
                    endTimeLayout = v?.findView(R.id.endTimeLayout)
                    endTimeImage = v?.findView(R.id.endTimeImage)
                    endTimeText = v?.findView(R.id.endTimeText)
                    endTimeLine = v?.findView(R.id.endTimeLine)

                    startTimeLayout?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            setTimeCheckView("1")
                        }
                    })
                    endTimeLayout?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            setTimeCheckView("2")
                        }
                    })

                    screenBtn?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Sets the picker root to 300dp tall before handing the date back.
                            val layoutParams = rootLayout?.layoutParams
                            layoutParams?.height = DisplayUtils.dip2px(mBaseActivity(), 300f)
                            rootLayout?.layoutParams = layoutParams
                            // returnData delivers the current wheel date to onTimeSelect above.
                            timePickerView?.returnData() //点击确定时调用
                            timePickerView?.dismiss()
                        }
                    })
                }
            })
            .setContentTextSize(18) //设置选中项文字字体大小
            .setType(booleanArrayOf(true, true, true, false, false, false)) // 是否显示对应字样
            .setLabel("年", "月", "日", "时", "分", "秒") //设置默认文字单位
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false).setLineSpacingMultiplier(2f) //设置行间距
            .setDividerColor(Color.GRAY).isDialog(true)
            .build()
        // These !! assertions depend on isDialog(true) having been set on the builder.
        val dialog = timePickerView!!.dialog!!
        // A full-width container pinned to the top, matching the window gravity set below.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
        params.leftMargin = 0
        params.rightMargin = 0

        timePickerView!!.dialogContainerLayout!!.layoutParams = params
        val dialogWindow = dialog.window
        if (null != dialogWindow) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
            dialogWindow.setGravity(Gravity.TOP)   //顶部显示
            dialogWindow.setDimAmount(0.1f);
        }

        // Selects the start tab at first, matching screenType's initial "1".
        setTimeCheckView("1")
    }

    /**
     * 设置日历界面点击时间选中事件
     * @param type "1"开始时间，"2"结束时间
     */
    fun setTimeCheckView(type:String){
        // Highlights the chosen tab's icon, text and underline in the main colour and greys the
        // other, then records the choice in screenType.
        if ("1" == type){
            // The start views must already be bound by customLayout.
            startTimeImage!!.setBackgroundResource(R.mipmap.time_picker_checked)
            endTimeImage?.setBackgroundResource(R.mipmap.time_picker_normal)
            startTimeText!!.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            endTimeText?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_C))
            startTimeLine!!.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            endTimeLine?.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_C))
            screenType = "1"
        }else{
            startTimeImage!!.setBackgroundResource(R.mipmap.time_picker_normal)
            endTimeImage?.setBackgroundResource(R.mipmap.time_picker_checked)
            startTimeText!!.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_C))
            endTimeText?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            startTimeLine!!.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_C))
            endTimeLine?.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            screenType = "2"
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String {
        // Zero-padded year-month-day; a new formatter is created on each call.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    private fun requestProfit(){
        var map:MutableMap<String, String> = HashMap()
        // Each request carries the cached account and password as form fields.
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post("apisy/profit",map, ProfitBean::class.java,object : HttpCallBackListener<Any>{
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0){
                    // The cast relies on HttpRequest parsing the data as the ProfitBean class
                    // passed in.
                    val data = result.data as ProfitBean
                    getAllMoney = data.ktxje
                    withdrawText?.text = getAllMoney
                    allMoney?.text = data.ljsr
                    // The pending amount is ljsr minus ktxje, with unparseable values counted as
                    // zero: "100.00" minus "30.50" gives "69.50".
                    withdrawMoney?.text = ((data.ljsr.toBigDecimalOrNull() ?: BigDecimal.ZERO) - (data.ktxje.toBigDecimalOrNull() ?: BigDecimal.ZERO)).toString()
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    private fun requestCommission(begin:String,end:String){
        var map:MutableMap<String, String> = HashMap()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["page"] = pageIndex.toString()
        // Ten rows are requested per page.
        map["pagesize"] = "10"
        map["begin"] = begin //开始时间，默认"0"
        map["end"] = end //结束时间，默认今日
        HttpRequest.getSingle().post("apisy/commission",map, CommissionBean::class.java,object : HttpCallBackListener<Any>{
            override fun onBack(result: HttpResult<Any>) {
                // Resets the guard and ends both the refresh and load-more animations before
                // checking errcode, since either one may be running.
                isLoadMore = true
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                if (result.errcode == 0){
                    // Data is read as a list of CommissionBean, the class passed to post.
                    val list = result.data as ArrayList<*>
                    if (list.isNotEmpty()){
                        dataList.addAll(list as ArrayList<CommissionBean>)
                    }
                    // Notified even when the page is empty, which also shows a list cleared by
                    // onRefresh.
                    mAdapter?.notifyDataSetChanged()
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })

    }

}
