package com.beltara.activity

import android.widget.TextView
import com.base.BaseActivity
import com.jiameng.R

/** Base of the screens that the app only opens: a title and nothing else. */
abstract class TitleActivity(private val title: String) : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.layout_simple_title
    override fun initView() {
        findViewById<TextView>(R.id.centerText).text = title
    }
    override fun setListener() {}
    override fun initData() {}
}
