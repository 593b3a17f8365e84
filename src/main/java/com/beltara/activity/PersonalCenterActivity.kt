/*
 * Shows the logged-in user's personal center: account, balance, points and phone features read
 * from UserDataCache, plus a set of rows that open other screens or web pages, or send server
 * requests. On pull-to-refresh or onRestart, the cache is asked to refresh and then message 1 is
 * posted to mHandler. The handler ends the refresh animation and rewrites the labels from the
 * cache. Pull-to-refresh also fetches the goods price for goldPriceText. setListener attaches
 * every click handler, and each synthetic view is null-checked so that a missing view skips its
 * handler. Logout wipes local state and restarts the app at LoginActivity in a new task.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.base.BaseActivity
import com.exchangezone.activity.ExchangeRecordListActivity
import com.jiameng.R
import com.jiameng.activity.FxActicity
import com.jiameng.activity.LinphoneHelper
import com.jiameng.activity.LoginActivity
import com.jiameng.activity.MyCouponActivity
import com.jiameng.activity.manager.FeedBackActivity
import com.jiameng.activity.manager.ManagerStoreLoginActivity
import com.jiameng.activity.share.ShareFriendsActivity
import com.jiameng.data.bean.FxData
import com.jiameng.data.bean.VersionInfo
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.jiameng.lib.util.AppInfoUtil
import com.jiameng.lib.util.DeviceUtil
import com.jiameng.lib.util.EncryptionUtil
import com.member.bean.GoodsBean
import com.renbeno.activity.RenbeNoActivity
import com.landalix.FgtAddOilOrder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.quaderia.activity.VolumeRecordListActivity
import com.taokeshop.activity.OrderActivity
import com.utils.GlideHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.webview.activity.WebViewActivity
import com.wongxd.AtyContainer

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_personal_center_s.*

class PersonalCenterActivity : BaseActivity() {
    // Toggle for the order list panel, starting true. While it is true, the next click on
    // orderManagementLayout shows the panel; while it is false, the next click hides it.
    private var isShowOrderList = true

    // Message 1 ends the refresh and reloads the user info views
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        // Handler() with no Looper binds to the thread that constructs the activity, which is the
        // main thread here, so handleMessage can touch views directly.
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Every message ends the refresh animation, whatever its what value; only what == 1
            // goes on to rewrite the views.
            refreshLayout?.finishRefresh()
            if (msg.what == 1) {
                try {
                    GlideHelper.setRoundPicture(mBaseActivity() , headImage, R.drawable.ic_launcher)
                    if (userName != null) {
                        userName.text = "账号：" + UserDataCache.getSingle().account
                    }
                    if (exchangeBalanceText != null) {
                        // exchangeBalanceText and balanceText both read userInfo.balance and
                        // differ only in their label prefix.
                        exchangeBalanceText.text = "余额：" + UserDataCache.getSingle().userInfo.balance
                    }
                    if (balanceText != null) {
                        balanceText.text = "话费：" + UserDataCache.getSingle().userInfo.balance
                    }
                    if (goldText != null) {
                        goldText.text = "积分：" + UserDataCache.getSingle().userInfo.gold
                    }
                    // dial_open is compared with the string "1", so any other value, including
                    // null, hides the telephone row and orderLayoutSix. The telephone click
                    // listener is set only in the visible branch and is never removed by a later
                    // hide.
                    if ("1" == UserDataCache.getSingle().userInfo.dial_open) {
                        if (telephoneRootLayout != null) {
                            telephoneRootLayout.visibility = View.VISIBLE
                        }
                        if (orderLayoutSix != null) {
                            orderLayoutSix.visibility = View.VISIBLE
                        }
                        telephoneLayout?.setOnClickListener(TelephoneClickListener(this@PersonalCenterActivity))
                    } else {
                        if (telephoneRootLayout != null) {
                            telephoneRootLayout.visibility = View.GONE
                        }
                        if (orderLayoutSix != null) {
                            orderLayoutSix.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_personal_center_s
    }

    override fun initView() {

    }

    // Each row gets its own anonymous listener. Rows open an activity, open a web page through
    // TaoShopHelper or WebViewActivity, or call a method of this class.
    override fun setListener() {
        if (businessmenLoginLayout != null) {
            businessmenLoginLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(mBaseActivity(), RenbeNoActivity::class.java))
                }
            })
        }

        if (signDayLayout != null) {
            signDayLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Opens the recharge page whose address comes from userInfo.app.client_pay_url
                    // in the cached user info.
                    TaoShopHelper.openWebView(mBaseActivity(), "余额充值", UserDataCache.getSingle().userInfo.app.client_pay_url)
                }
            })
        }

        if (commodityCollectionLayout != null) {
            commodityCollectionLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(getMBaseActivity(), ManagerStoreLoginActivity::class.java))
                }
            })
        }

        if (wrowseRecordsLayout != null) {
            wrowseRecordsLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This row does not navigate; it posts the sign-day request, and
                    // requestSignDay toasts the server message.
                    requestSignDay()
                }
            })
        }

        if (orderManagementLayout != null) {
            orderManagementLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Trace: the first click sees true, shows orderListLayout and flips the flag
                    // to false. The second click sees false, hides the panel and flips it back to
                    // true.
                    if (isShowOrderList) {
                        if (orderListLayout != null) {
                            orderListLayout!!.visibility = View.VISIBLE
                        }
                    } else {
                        if (orderListLayout != null) {
                            orderListLayout!!.visibility = View.GONE
                        }
                    }

                    isShowOrderList = !isShowOrderList
                }
            })
        }

        if (orderLayoutOne != null) {
            orderLayoutOne.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(getMBaseActivity(), OrderActivity::class.java))
                }
            })
        }

        if (orderLayoutTwo != null) {
            orderLayoutTwo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AtyContainer.startFgt(mBaseActivity(),FgtAddOilOrder())
                }
            })
        }

        if (orderLayoutThree != null) {
            orderLayoutThree.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(getMBaseActivity(), ExchangeRecordListActivity::class.java))
                }
            })
        }
        if (orderLayoutFour != null) {
            orderLayoutFour.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(getMBaseActivity(), VolumeRecordListActivity::class.java)
                    // Rows four and five open the same list activity and differ only in the "mold"
                    // extra, "1" here and "2" below.
                    intent.putExtra("mold", "1")
                    startActivity(intent)
                }
            })
        }
        if (orderLayoutFive != null) {
            orderLayoutFive.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(getMBaseActivity(), VolumeRecordListActivity::class.java)
                    intent.putExtra("mold", "2")
                    startActivity(intent)
                }
            })
        }
        if (orderLayoutSix != null) {
            orderLayoutSix.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(getMBaseActivity(), FxActicity::class.java))
                }
            })
        }
        if (balanceRechargeLayout != null) {
            balanceRechargeLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(getMBaseActivity(), WebViewActivity::class.java)
                    intent.putExtra("title", "余额充值")
                    // The URL is the host URL plus "/share/payment" with username, imei and appid
                    // query parameters appended as plain string concatenation.
                    val url = AppInfoUtil.getInstance().hostUrl + "/share/payment?username=" + UserDataCache.getSingle().account + "&imei=" + DeviceUtil.getInstance().uniqueSign + "&appid=" + AppInfoUtil.getInstance().appId
                    intent.putExtra("url", url)
                    startActivity(intent)
                }
            })
        }

        if (receivingAddressLayout != null) {
            receivingAddressLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The sign is the MD5 of three values joined by commas: package id, account,
                    // then manager key. For account "abc" the input is packageId + ",abc," +
                    // main_manager_key.
                    val sign = EncryptionUtil.md5Encode(AppInfoUtil.getInstance().packageId +
                            "," + UserDataCache.getSingle().account +
                            "," + AppInfoUtil.getInstance().main_manager_key)
                    // The path is built as home_url +
                    // "sync/address/aid/<appid>/username/<account>/sign/<sign>", so the sign must
                    // match the account placed in the same URL.
                    val url = getString(R.string.home_url) + "sync/address/aid/" + getString(R.string.appid) + "/username/" + UserDataCache.getSingle().account + "/sign/" + sign
                    TaoShopHelper.openWebView(mBaseActivity(), "", url)
                }
            })
        }
        if (cardBagLayout != null) {
            cardBagLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(getMBaseActivity(), MyCouponActivity::class.java))
                }
            })
        }
        if (softUpdateLayout != null) {
            softUpdateLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The version check is sent from here; its response is handled by
                    // UpdateCheckListener.
                    updateCheck()
                }
            })
        }

        if (recommendFriendsLayout != null) {
            recommendFriendsLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(getMBaseActivity(), ShareFriendsActivity::class.java))
                }
            })
        }

        if (feedBackLayout != null) {
            feedBackLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(getMBaseActivity(), FeedBackActivity::class.java))
                }
            })
        }
        if (customerHotLayout != null) {
            customerHotLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(getMBaseActivity(), CustomerHotActivity::class.java))
                }
            })
        }
        if (instructionsLayout != null) {
            instructionsLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent()
                    // Built from the HTTP client's apiDomain rather than the home_url string
                    // resource used by the agreement and address links.
                    val httpUrl = HttpRequest.getSingle().apiDomain +
                            "sm/index/u/" + UserDataCache.getSingle()
                            .account + "/aid/" + AppInfoUtil.getInstance().appId
                    intent.putExtra("title", "使用说明")
                    intent.putExtra("url", httpUrl)
                    intent.setClass(mBaseActivity(), WebViewActivity::class.java)
                    startActivity(intent)
                }
            })
        }
        if (userAgreementLayout != null) {
            userAgreementLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The agreement and privacy rows share one URL pattern and differ only in the
                    // last segment, "login" or "private".
                    TaoShopHelper.openWebView(mBaseActivity(), "", getString(R.string.home_url) + "wap/rule/aid/" + getString(R.string.appid) + "/type/login")
                }
            })
        }
        if (privacyPolicyLayout != null) {
            privacyPolicyLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    TaoShopHelper.openWebView(mBaseActivity(), "", getString(R.string.home_url) + "wap/rule/aid/" + getString(R.string.appid) + "/type/private")
                }
            })
        }
        if (loginOut != null) {
            loginOut.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    loginOut()
                }
            })
        }


    }

    // requestData runs first, then initRefresh starts the refresh indicator and installs the pull
    // listener.
    override fun initData() {
        requestData()
        initRefresh()
    }

    private fun initRefresh() {
        // Load-more is turned off, so only pull-down refresh reaches the listener below.
        refreshLayout?.autoRefresh()
        refreshLayout?.isEnableLoadMore = false
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The cache refresh is started before the view update is posted. A delay of 0
                // queues message 1 behind the current message instead of running it inline.
                UserDataCache.getSingle().refreshData(getMBaseActivity() as Activity)
                mHandler.sendEmptyMessageDelayed(1, 0)
                // Only pull-to-refresh reloads the goods price; onRestart does not.
                requestGoods()
            }
        })
    }

    // Returning to this activity from another screen refreshes the cached user data and reposts
    // message 1 so the labels show the new values.
    override fun onRestart() {
        super.onRestart()
        UserDataCache.getSingle().refreshData(getMBaseActivity() as Activity)
        mHandler.sendEmptyMessageDelayed(1, 0)
    }

    private fun requestSignDay() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // Sends the cached username and password. Whatever the outcome, errmsg is shown as a short
        // toast.
        HttpRequest.getSingle().post<Any>("need3/signday", map, String::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                Toast.makeText(getMBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()
            }
        })

    }

    // Teardown order: stop Linphone, clear the user cache, clear preferences, clear the web view
    // cache, then open login.
    private fun loginOut() {
        LinphoneHelper.exit()
        UserDataCache.getSingle().clearAll()
        PreferenceUtils.clearPref(getMBaseActivity())
        WebViewActivity.clearWebViewCache()
        val intent = Intent(getMBaseActivity(), LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the whole back stack, so Back from the login
        // screen cannot return to this or earlier screens; finish() then closes this activity.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun requestData() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // Posts the cached credentials to "share/init" and asks for the response to be parsed as
        // FxData.
        HttpRequest.getSingle().post<Any>("share/init", map, FxData::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {

            }
        })
    }

    private fun updateCheck() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["os"] = "android"
        // The request carries the username and the fixed os value "android" and is parsed as
        // VersionInfo.
        HttpRequest.getSingle().post<Any>("apisc/clientVersion", map, VersionInfo::class.java, UpdateCheckListener(this))
    }

    @SuppressLint("SetTextI18n")
    private fun requestGoods() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post<Any>("apisy/goods", map, GoodsBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // errcode 0 means success. In that case data is cast to GoodsBean and price2 is
                // shown between "当前价格：" and "元". Any other code shows errmsg as a toast, and the
                // price label keeps its old text.
                if (result.errcode == 0) {
                    val goodsBean = result.data as GoodsBean
                    if (goldPriceText != null) {
                        goldPriceText.text = "当前价格：" + goodsBean.price2 + "元"
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
