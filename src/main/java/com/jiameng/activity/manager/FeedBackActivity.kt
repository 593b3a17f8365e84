/*
 * A screen built on TitleActivity that shows nothing but its title.
 */
package com.jiameng.activity.manager

import com.beltara.activity.TitleActivity

class FeedBackActivity : TitleActivity("意见反馈")
