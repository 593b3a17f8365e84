/*
 * A screen built on TitleActivity that only sets its title.
 */
package com.jiameng.activity

import com.beltara.activity.TitleActivity

class FxActicity : TitleActivity("分销中心")
