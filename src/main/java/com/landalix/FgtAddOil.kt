/*
 * Fragment for the add-oil screen, holding a one-page pager, an order link and two path tabs
 * labelled default and backup. On lazy init it wires the order link, starts the backup-channel
 * request with a callback that is given this fragment, and posts the cached credentials to fetch
 * user info. The tab() and vp() methods wire the tab clicks and the pager, and both rely on the
 * fragment's view already existing. The backup tab opens a web view with whatever backupChannelUrl
 * holds at tap time. setTabPos keeps the two tab labels' colours in step.
 */
package com.landalix

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jiameng.R
import com.jiameng.activity.BusinessListActivity
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.http.HttpResult
import com.member.bean.MemberUserInfoBean
import com.utils.ToastHelper
import com.webview.activity.WebViewActivity
import com.wongxd.AtyContainer
import com.wongxd.FgtTemp

class FgtAddOil : FgtTemp() {

    /**
     * The list holds a single page, so the pager's only position is 0 and getItem always returns
     * this same instance.
     */
    private val mFragments = listOf<Fragment>(FgtAddOilItem.newInstance(0))
    /**
     * This starts empty, and its value is read only when the backup tab is tapped.
     */
    internal var backupChannelUrl = ""
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // view!! assumes the layout is already inflated when lazy init runs, and it throws
        // otherwise.
        view!!.findViewById<LinearLayout>(R.id.ll_oil_order).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                AtyContainer.startFgt(activity!!, FgtAddOilOrder())
            }
        })
        //获取备用渠道
        getBackupChannel()
        requestUserInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun requestUserInfo() {
        val map = mutableMapOf<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // Credentials go as form fields, and the reply is parsed as MemberUserInfoBean. The
        // activity!! in the error branch throws if the fragment is detached when the reply
        // arrives.
        HttpRequest.getSingle().post("apisy/userinfo", map, MemberUserInfoBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val data = result.data as MemberUserInfoBean
                } else {
                    ToastHelper.shortToast(activity!!, result.errmsg)
                }
            }
        })
    }

    private fun getBackupChannel() {
        oilHttp(BackupChannelCallback(this))
    }

    internal fun tab() {
        // The ?. skips a missing TextView silently, but view!! still throws if there is no view at
        // all.
        view!!.findViewById<TextView>(R.id.tv_add_oil_path_default)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                setTabPos(0)
            }
        })
        view!!.findViewById<TextView>(R.id.tv_add_oil_path_backup)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The highlight is reset to the default tab before the web view opens, so the
                // default tab is the one shown selected on return.
                setTabPos(0)
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                intent.putExtra("title", getString(R.string.bottom_two_name))
                intent.putExtra("set", "set")
                intent.putExtra("url", backupChannelUrl)
                startActivity(intent)
            }
        })
    }

    /**
     * Position 0 gives the default tab the filled background with white text and the backup tab a
     * white background with black text. Any other value swaps the two.
     */
    private fun setTabPos(pos: Int) {
        if (pos == 0) {
            view!!.findViewById<TextView>(R.id.tv_add_oil_path_default)?.background = resources.getDrawable(R.drawable.bg_tab_add_oil)
            view!!.findViewById<TextView>(R.id.tv_add_oil_path_default)?.setTextColor(Color.WHITE)
            view!!.findViewById<TextView>(R.id.tv_add_oil_path_backup)?.background = resources.getDrawable(R.drawable.bg_tab_add_oil_white)
            view!!.findViewById<TextView>(R.id.tv_add_oil_path_backup)?.setTextColor(Color.BLACK)
        } else {
            view!!.findViewById<TextView>(R.id.tv_add_oil_path_default)?.background = resources.getDrawable(R.drawable.bg_tab_add_oil_white)
            view!!.findViewById<TextView>(R.id.tv_add_oil_path_default)?.setTextColor(Color.BLACK)
            view!!.findViewById<TextView>(R.id.tv_add_oil_path_backup)?.background = resources.getDrawable(R.drawable.bg_tab_add_oil)
            view!!.findViewById<TextView>(R.id.tv_add_oil_path_backup)?.setTextColor(Color.WHITE)
        }
    }

    internal fun vp() {
        // childFragmentManager is used because the pages are nested inside this fragment.
        view!!.findViewById<ViewPager>(R.id.vp_oil)?.adapter = MyPagerAdapter(childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.vp_oil)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // With one page, position is 0 here.
            override fun onPageSelected(position: Int) {
                setTabPos(position)
            }

        })
        view!!.findViewById<ViewPager>(R.id.vp_oil)?.setCurrentItem(0)
        // The highlight is set directly, so it does not depend on the page-change callback firing
        // for item 0.
        setTabPos(0)
    }

    override fun layoutRes(): Int = R.layout.fgt_add_oil

    /**
     * The adapter is an inner class so it can read the enclosing fragment's mFragments.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

    }
}
