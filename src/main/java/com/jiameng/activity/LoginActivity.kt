/*
 * Runs the launch decision in BaseActivity's order. initData moves straight to MainActivity when
 * UserDataCache holds a non-empty account. Otherwise the button checks the two inputs and posts
 * them to user/login. Errcode 0 stores the account, the password and the returned user, then opens
 * the main screen; any other code toasts the server's message.
 */
package com.jiameng.activity

import android.content.Intent
import android.text.TextUtils
import com.base.BaseActivity
import com.jiameng.R
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_login.*

/** The launcher: logs in with account and password, or goes straight on when a user is stored. */
class LoginActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_login

    override fun initView() {}

    override fun setListener() {
        loginBtn.setOnClickListener {
            when {
                // Each empty field is reported by toasting its own hint. The account is checked
                // first, so when both are empty only the account hint appears.
                TextUtils.isEmpty(accountInput.text) -> ToastHelper.shortToast(this, accountInput.hint)
                TextUtils.isEmpty(passwordInput.text) -> ToastHelper.shortToast(this, passwordInput.hint)
                else -> login(accountInput.text.toString(), passwordInput.text.toString())
            }
        }
    }

    override fun initData() {
        // This runs after setListener, so the button is wired even on the path that skips login.
        if (!TextUtils.isEmpty(UserDataCache.getSingle().account)) openMain()
    }

    private fun login(account: String, password: String) {
        val map = hashMapOf("username" to account, "password" to password)
        HttpRequest.getSingle().post("user/login", map, UserDataCache.UserInfo::class.java, object : HttpCallBackListener<UserDataCache.UserInfo> {
            override fun onBack(result: HttpResult<UserDataCache.UserInfo>) {
                if (result.errcode == 0) {
                    UserDataCache.getSingle().login(account, password, result.data)
                    openMain()
                } else {
                    ToastHelper.shortToast(this@LoginActivity, result.errmsg)
                }
            }
        })
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen, so going back from the main screen does not return to
        // login.
        finish()
    }
}
