/*
 * Binds an account for the current user. The confirm button posts the stored credentials and the
 * two input fields to share/bindbank. The server's message is toasted whatever the outcome. Only
 * errcode 0 posts the reload event and closes the screen; on failure the user stays on the screen
 * and can correct the input.
 */
package com.jiameng.activity

import android.widget.EditText
import android.widget.TextView
import com.base.BaseActivity
import com.base.bean.MessageEvent
import com.jiameng.R
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.member.bean.BankListBean
import com.utils.ToastHelper
import org.greenrobot.eventbus.EventBus

/** Binds an Alipay account; the withdraw screen reloads it on "requestBankList". */
class AlipayEditActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_alipay_edit

    override fun initView() {}

    override fun setListener() {
        findViewById<TextView>(R.id.sureBtn).setOnClickListener { requestBindBank() }
    }

    override fun initData() {}

    private fun requestBindBank() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // accountInput fills bank_account and nameInput fills bank_card; blank fields are sent as
        // empty strings with no local check.
        map["bank_account"] = findViewById<EditText>(R.id.accountInput).text.toString()
        map["bank_card"] = findViewById<EditText>(R.id.nameInput).text.toString()
        HttpRequest.getSingle().post("share/bindbank", map, BankListBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                if (result.errcode == 0) {
                    // The event is posted sticky, so a subscriber that registers after this screen
                    // finishes still receives the requestBankList message.
                    EventBus.getDefault().postSticky(MessageEvent("requestBankList"))
                    finish()
                }
            }
        })
    }
}
