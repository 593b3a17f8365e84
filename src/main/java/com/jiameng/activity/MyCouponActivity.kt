/*
 * A screen built on TitleActivity that displays only a fixed title.
 */
package com.jiameng.activity

import com.beltara.activity.TitleActivity

class MyCouponActivity : TitleActivity("我的卡券")
