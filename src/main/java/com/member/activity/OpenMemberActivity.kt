/*
 * Shows the pay-to-become-a-member screen: the title comes from the "title" extra, the price and
 * goods id are loaded from "apisy/goods", and the user picks WeChat or Alipay before paying.
 * setPayState keeps the getPayType field and the two check icons in step, and WeChat is chosen by
 * default in initData. The pay button posts "apisy/createorder" with the cached account, password,
 * current pay type and goods id. A successful reply is handed to OnlinePayHelper for the chosen
 * SDK, and a failure shows the server message as a toast.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.BaseActivity
import com.jiameng.R
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.member.bean.CreateOrderBean
import com.member.bean.GoodsBean
import com.utils.OnlinePayHelper
import com.utils.ToastHelper

class OpenMemberActivity : BaseActivity() {

    /**
     * Default heading, replaced in initData only when the intent carries a non-empty "title"
     * extra.
     */
    private var getTitle = "成为会员"
    /**
     * Empty until a successful goods response stores the server's id; sent as goods_id when
     * ordering.
     */
    private var getGoodsId = ""
    private var getPayType = "0" // 支付类型0-微信支付1-支付宝
    /**
     * Price from the goods response, kept only for the ¥ label.
     */
    private var getPrice = ""


    @SuppressLint("InflateParams")
    override fun initView() {
        // Makes the back row visible so the finish() listener set in setListener can be reached.
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        //微信支付
        findViewById<RelativeLayout>(R.id.weChatPayLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setPayState(0)
            }
        })

        //支付宝支付
        findViewById<RelativeLayout>(R.id.aliPayLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setPayState(1)
            }
        })
        // 立即支付
        findViewById<TextView>(R.id.payBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the pay type and goods id held at the moment of the tap.
                requestCreateOrder(getPayType, getGoodsId)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {

        // TextUtils.isEmpty is true for both null and "", so either case keeps the default title.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        // 中间文字
        findViewById<TextView>(R.id.centerText)?.text = getTitle

        // 默认微信支付
        setPayState(0)

        // 获取开通会员的金额
        requestGoods()
    }

    /**
     * 设置支付状态
     */
    private fun setPayState(position: Int) {

        // Any position other than 0 selects Alipay, so setPayState(1) gives getPayType "1" and
        // moves the checked icon to the Alipay row.
        if (position == 0) { // 微信支付
            getPayType = "0"
            findViewById<ImageView>(R.id.weChatPayCheckedImage)?.setImageResource(R.mipmap.open_member_checked)
            findViewById<ImageView>(R.id.aliPayCheckedImage)?.setImageResource(R.mipmap.open_member_normal)
        } else {
            getPayType = "1"
            findViewById<ImageView>(R.id.weChatPayCheckedImage)?.setImageResource(R.mipmap.open_member_normal)
            findViewById<ImageView>(R.id.aliPayCheckedImage)?.setImageResource(R.mipmap.open_member_checked)
        }
    }


    /**
     * 获取开通会员的金额
     */
    @SuppressLint("SetTextI18n")
    private fun requestGoods() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // Credentials come from UserDataCache; on errcode 0 the reply's data is cast to GoodsBean.
        HttpRequest.getSingle().post("apisy/goods", map, GoodsBean::class.java, object : HttpCallBackListener<Any?> {
            override fun onBack(result: HttpResult<Any?>) {
                if (result.errcode == 0) {
                    val data = result.data as GoodsBean
                    getPrice = data.price
                    getGoodsId = data.id
                    // A price of "99" is shown as "¥99".
                    findViewById<TextView>(R.id.priceText)?.text = "¥$getPrice"
                } else {
                    // On a non-zero errcode, price and goods id keep their previous values and
                    // only the message is shown.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * 创建订单
     * @param payType 支付方式
     * @param goodsId 商品
     */
    private fun requestCreateOrder(payType: String, goodsId: String) {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["pay_type"] = payType
        map["goods_id"] = goodsId
        HttpRequest.getSingle().post("apisy/createorder", map, CreateOrderBean::class.java, object : HttpCallBackListener<Any?> {
            override fun onBack(result: HttpResult<Any?>) {
                if (result.errcode == 0) {
                    val data = result.data as CreateOrderBean
                    // The SDK is chosen from getPayType when the reply arrives: "0" passes the
                    // wxpay object to weChatPays, and any other value passes alipay.paystr to
                    // aliPay.
                    if ("0" == getPayType) { // 微信支付
                        OnlinePayHelper.getInstance(mBaseActivity())!!.weChatPays(data.wxpay, mBaseActivity())
                    } else {
                        OnlinePayHelper.getInstance(mBaseActivity())!!.aliPay(data.alipay.paystr, mBaseActivity() as Activity)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }


    /**
     * BaseActivity inflates this layout for the screen.
     */
    override fun getLayoutResource(): Int = R.layout.activity_open_member
}
