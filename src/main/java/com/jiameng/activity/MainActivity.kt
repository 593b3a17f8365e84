/*
 * Acts as the hub and loads no data. Three of the four tabs start an activity through an intent.
 * The second tab instead hands a new FgtAddOil fragment to AtyContainer.startFgt.
 */
package com.jiameng.activity

import android.content.Intent
import com.base.BaseActivity
import com.beltara.activity.PersonalCenterActivity
import com.jiameng.R
import com.landalix.FgtAddOil
import com.member.activity.MemberActivity
import com.quaderia.activity.QuadeRiaActivity
import com.wongxd.AtyContainer
import kotlinx.android.synthetic.main.activity_main.*

/** The main screen: one tab for each of the four areas. */
class MainActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_main

    override fun initView() {}

    override fun setListener() {
        tabOne.setOnClickListener { startActivity(Intent(this, QuadeRiaActivity::class.java)) }
        // Every tap creates a fresh fragment instance.
        tabTwo.setOnClickListener { AtyContainer.startFgt(this, FgtAddOil()) }
        tabThree.setOnClickListener { startActivity(Intent(this, MemberActivity::class.java)) }
        tabFour.setOnClickListener { startActivity(Intent(this, PersonalCenterActivity::class.java)) }
    }

    override fun initData() {}
}
