/*
 * Shows one list at a time. initData and both tabs call requestTeam with "1" or "2". requestTeam
 * recolours the tabs and posts the stored credentials with that type to apisy/myteam. On success
 * it installs a new adapter; otherwise it toasts the message.
 */
package com.member.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.base.BaseActivity
import com.jiameng.R
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.member.adapter.MemberMyTeamFragmentAdapter
import com.member.bean.MyTeamListBean
import com.utils.ToastHelper

/** My team: the direct ("1") and the team ("2") members, one list at a time. */
class MemberMyTeamActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_member_my_team

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
    }

    override fun setListener() {
        findViewById<TextView>(R.id.directTab).setOnClickListener { requestTeam("1") }
        findViewById<TextView>(R.id.teamTab).setOnClickListener { requestTeam("2") }
    }

    override fun initData() = requestTeam("1")

    private fun requestTeam(type: String) {
        // Only the selected tab gets main_color and the other turns grey; for example, type "2"
        // greys directTab.
        findViewById<TextView>(R.id.directTab).setTextColor(ContextCompat.getColor(this, if (type == "1") R.color.main_color else R.color.gray_C))
        findViewById<TextView>(R.id.teamTab).setTextColor(ContextCompat.getColor(this, if (type == "2") R.color.main_color else R.color.gray_C))
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["type"] = type
        // This always asks for page 1 of up to 100 rows, so members past the first hundred are
        // never requested.
        map["page"] = "1"
        map["pagesize"] = "100"
        HttpRequest.getSingle().post("apisy/myteam", map, MyTeamListBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    @Suppress("UNCHECKED_CAST")
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = MemberMyTeamFragmentAdapter(result.data as List<MyTeamListBean>?, type)
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
