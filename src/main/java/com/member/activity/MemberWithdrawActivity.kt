/*
 * Lets a member withdraw a profit balance to a bound account. On start, three independent POST
 * requests fill in the withdrawable amount, the fee rate and the first bound payment account, each
 * storing its result in a field and updating its own views. While an amount is typed, the text
 * watcher checks it against the withdrawable amount and computes the fee and the net payout from
 * the rate. The confirm button then posts the typed amount with the stored payment id. The
 * activity registers with EventBus in initView and unregisters in onDestroy, and a matching event
 * fetches the bound account again.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.bean.MessageEvent
import com.jiameng.R
import com.jiameng.activity.AlipayEditActivity
import com.jiameng.activity.WithdrawalLogActivity
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.member.bean.ApplyWithdrawBean
import com.member.bean.BankListBean
import com.member.bean.GoodsBean
import com.member.bean.ProfitBean
import com.utils.ToastHelper

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MemberWithdrawActivity : BaseActivity() {

    /**
     * Default title, replaced in initData only by a non-empty "title" intent extra.
     */
    private var getTitle = "提现"

    /**
     * Withdrawable amount kept as the raw string from the profit response; while it is still empty
     * the text watcher returns before any validation.
     */
    private var getAllMoney = ""
    /**
     * Fee rate as a percentage, filled by the goods response; it is 0.0 until then, so amounts
     * typed before that response arrives show no fee.
     */
    private var getServiceCharge = 0.0

    /**
     * Id of the first bound account from the bank list; it stays empty until that response arrives
     * and is sent unchanged by the confirm button.
     */
    private var getBindPaymentId = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_member_withdraw
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        // Sticky events are delivered as soon as the activity registers here; the matching
        // unregister in onDestroy stops EventBus from keeping a reference to the finished
        // activity.
        EventBus.getDefault().register(this)

        val backLayout = this.findViewById<LinearLayout>(R.id.backLayout)
        if (backLayout != null) {
            backLayout.visibility = View.VISIBLE
        }

    }

    override fun setListener() {
        val backLayout = this.findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val chooseLayout = this.findViewById<LinearLayout>(R.id.chooseLayout)
        chooseLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity(), AlipayEditActivity::class.java)
                // Opens the account edit screen with request code 1, the same code requestBankList
                // uses when no account is bound.
                startActivityForResult(intent, 1)
            }
        })

        val withdrawRecordBtn = this.findViewById<TextView>(R.id.withdrawRecordBtn)
        withdrawRecordBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(), WithdrawalLogActivity::class.java))
            }
        })

        val sureBtn = this.findViewById<TextView>(R.id.sureBtn)
        sureBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only emptiness is checked here, and the field's hint doubles as the toast text.
                // Range checks happen in the text watcher, which clears rejected amounts but
                // leaves the text as typed when it returns early.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputMoney).text)) {
                    ToastHelper.shortToast(mBaseActivity(), findViewById<EditText>(R.id.inputMoney).hint.toString())
                    return
                }
                requestApplyWithdraw(findViewById<EditText>(R.id.inputMoney)?.text.toString(), getBindPaymentId)
            }
        })

        val inputMoney = this.findViewById<EditText>(R.id.inputMoney)
        inputMoney?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {

                    val inputMoney = findViewById<EditText>(R.id.inputMoney)
                    // Text that is not a number, such as ".", gives null here, so the method
                    // returns and the previous fee and net texts stay on screen.
                    val inputMoneyDouble = inputMoney?.text.toString().toDoubleOrNull() ?: return

                    if (inputMoneyDouble > 0) {
                        // Returns without feedback while getAllMoney is empty or not numeric, for
                        // example before the profit response has arrived.
                        if (inputMoneyDouble <= (getAllMoney.toDoubleOrNull() ?: return)) {

                            if (getServiceCharge >= 0) {
                                // fee = amount × rate / 100, rounded half-up to 2 decimals.
                                // Example: an amount of 100 with a rate of 0.6 gives 60.0 / 100 =
                                // 0.60, so the net shown is 100.0 − 0.60 = 99.40.
                                // BigDecimal.valueOf uses the double's shortest string form, so
                                // the product carries no binary-fraction noise.
                                val serviceCharge = (BigDecimal.valueOf(inputMoneyDouble) * BigDecimal.valueOf(getServiceCharge)).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
                                val finalText = findViewById<TextView>(R.id.finalMoneyText)
                                if (finalText != null) {
                                    finalText.text = (BigDecimal.valueOf(inputMoneyDouble) - serviceCharge).toString()
                                }
                                val serviceText = findViewById<TextView>(R.id.serviceChargeText)
                                if (serviceText != null) {
                                    serviceText.text = "-¥" + serviceCharge
                                }
                            } else {
                                ToastHelper.shortToast(mBaseActivity(), "手续费有误")
                                val inputMoneyEdit = findViewById<EditText>(R.id.inputMoney)
                                if (inputMoneyEdit != null) {
                                    // Clearing the field runs afterTextChanged again with empty
                                    // text, which takes the final else branch and blanks the net
                                    // amount.
                                    inputMoneyEdit.setText("")
                                }
                                val serviceText = findViewById<TextView>(R.id.serviceChargeText)
                                if (serviceText != null) {
                                    serviceText.text = "-¥0"
                                }
                            }


                        } else {
                            // Amounts above the withdrawable balance are rejected; an amount equal
                            // to it passes the check above.
                            ToastHelper.shortToast(mBaseActivity(), "您的可提现金额不足")
                            val inputMoneyEdit = findViewById<EditText>(R.id.inputMoney)
                            if (inputMoneyEdit != null) {
                                inputMoneyEdit.setText("")
                            }
                            val serviceText = findViewById<TextView>(R.id.serviceChargeText)
                            if (serviceText != null) {
                                serviceText.text = "-¥0"
                            }
                        }
                    } else {
                        // Zero and negative amounts are rejected in the same way as amounts that
                        // exceed the balance.
                        ToastHelper.shortToast(mBaseActivity(), "请输入正确提现金额")
                        val inputMoneyEdit = findViewById<EditText>(R.id.inputMoney)
                        if (inputMoneyEdit != null) {
                            inputMoneyEdit.setText("")
                        }
                        val serviceText = findViewById<TextView>(R.id.serviceChargeText)
                        if (serviceText != null) {
                            serviceText.text = "-¥0"
                        }
                    }
                } else {
                    // An empty field blanks only the net amount; the fee text keeps the last value
                    // written to it.
                    findViewById<TextView>(R.id.finalMoneyText)?.text = ""
                }
            }
        })
    }

    override fun initData() {
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as absent.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        val centerText = this.findViewById<TextView>(R.id.centerText)
        if (centerText != null) {
            centerText.text = getTitle
        }

        val serviceText = this.findViewById<TextView>(R.id.serviceChargeText)
        if (serviceText != null) {
            serviceText.text = "-¥0"
        }

        // 请求获取分润额度
        requestProfit()
        // 请求手续费数据
        requestGoods()
        // 获取绑定的支付宝账号
        requestBankList()
    }

    /**
     * 请求获取分润额度
     */
    private fun requestProfit() {
        // Every request sends the cached account and password as form fields. Each callback here
        // writes only its own field, so the three responses can arrive in any order.
        val param: HashMap<String, String> = HashMap()
        param["username"] = UserDataCache.getSingle().account
        param["password"] = UserDataCache.getSingle().password

        HttpRequest.getSingle()
            .post("apisy/profit", param, ProfitBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (result.errcode == 0) {
                        val bean: ProfitBean = result.data as ProfitBean
                        // The withdrawable amount is stored unparsed; only the text watcher
                        // converts it to a number.
                        getAllMoney = bean.ktxje
                        val balanceText = findViewById<TextView>(R.id.balanceText)
                        if (balanceText != null) {
                            balanceText.text = getAllMoney
                        }
                    }else{
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            })
    }

    /**
     * 请求手续费数据
     */
    @SuppressLint("SetTextI18n")
    private fun requestGoods() {
        val param: HashMap<String, String> = HashMap()
        param["username"] = UserDataCache.getSingle().account
        param["password"] = UserDataCache.getSingle().password

        HttpRequest.getSingle()
            .post("apisy/goods", param, GoodsBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (result.errcode == 0) {
                        val bean: GoodsBean = result.data as GoodsBean
                        // A negative rate is stored as it is, and the watcher's rate check then
                        // rejects every amount typed.
                        getServiceCharge = bean.rate.toDouble()
                    }else{
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            })
    }

    /**
     * 获取绑定的支付宝账号
     */
    private fun requestBankList() {
        val param: HashMap<String, String> = HashMap()
        param["username"] = UserDataCache.getSingle().account
        param["password"] = UserDataCache.getSingle().password
        // Paging parameters for the list request; only element 0 of the returned list is used.
        param["pagesize"] = "10"
        param["minid"] = "0"

        HttpRequest.getSingle()
            .post("share/banklist", param, BankListBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (result.errcode == 0) {
                        // The list type is taken as given; the BankListBean class passed to post
                        // is the element type.
                        val bean: List<BankListBean> = result.data as List<BankListBean>
                        if (!bean.isNullOrEmpty()) {
                            // The first returned account becomes the withdrawal target and
                            // overwrites any id from an earlier load.
                            getBindPaymentId = bean[0].id
                            val userNameText = findViewById<TextView>(R.id.userNameText)
                            if (userNameText != null) {
                                userNameText.text = bean[0].bank_account
                            }
                            val accountNameText = findViewById<TextView>(R.id.accountNameText)
                            if (accountNameText != null) {
                                accountNameText.text = bean[0].bank_card
                            }
                        }else{
                            // An empty list and an error response both lead to the same toast and
                            // open the account edit screen with request code 1.
                            ToastHelper.shortToast(mBaseActivity(), "您需要先添加支付宝。")
                            val intent = Intent(mBaseActivity(), AlipayEditActivity::class.java)
                            startActivityForResult(intent, 1)
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), "您需要先添加支付宝。")
                        val intent = Intent(mBaseActivity(), AlipayEditActivity::class.java)
                        startActivityForResult(intent, 1)
                    }
                }
            })
    }

    /**
     * 申请提现操作
     */
    private fun requestApplyWithdraw(withdraw_money: String, bind_payment_id: String) {
        val param: HashMap<String, String> = HashMap()
        param["username"] = UserDataCache.getSingle().account
        param["password"] = UserDataCache.getSingle().password
        param["withdraw_money"] = withdraw_money
        param["bind_payment_id"] = bind_payment_id

        HttpRequest.getSingle()
            .post("apisy/applywithdraw", param, ApplyWithdrawBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // The server message is shown on success and on failure, but the screen closes
                    // only when errcode is 0.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    if(result.errcode == 0){
                        finish()
                    }
                }
            })
    }

    //EventBus通知处理
    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the views updated by requestBankList's callback are touched
     * from that thread.
     */
    @Subscribe(sticky=true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        // Calling equals on the literal first keeps a null message from throwing.
        if ("requestBankList".equals(event.message)) {
            // requestBankList only sends the request; this catch covers exceptions raised while
            // the request is being set up, which are printed and swallowed.
            try {
                //收到消息刷新数据
                requestBankList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
