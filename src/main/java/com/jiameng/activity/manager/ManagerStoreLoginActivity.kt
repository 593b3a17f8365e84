/*
 * A title-only screen built on TitleActivity, with its own title string.
 */
package com.jiameng.activity.manager

import com.beltara.activity.TitleActivity

class ManagerStoreLoginActivity : TitleActivity("商家登录")
